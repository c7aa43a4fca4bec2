/*
 * A versioned link definition holding a URL and a collection of named parameters. equals requires
 * an equal URL, parameter collections that match by name, and then the inherited VersionedObject
 * comparison; hashCode sums the revision, name and URL hashes.
 */
package com.talrero.optimize.event.common;

import java.util.Collection;
import java.util.HashSet;

/**
 * IntelligentLinkDefinition contains the Intelligent linking URL and its parameters.
 */
public class IntelligentLinkDefinition extends VersionedObject {


	private static final long serialVersionUID = -5952602441136941669L;

	private String url;

    /**
     * A HashSet by default, so adding a parameter equal to one already present has no effect;
     * setParams may replace it with any collection.
     */
    Collection<IntelligentLinkParameter> params = new HashSet<IntelligentLinkParameter>();

    public IntelligentLinkDefinition() {
    }

    public void addParam(IntelligentLinkParameter param) {
        params.add(param);
    }

	public Collection<IntelligentLinkParameter> getParams() {
		return params;
	}

	public void setParams(Collection<IntelligentLinkParameter> params) {
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int getDomainType() {
		return 19;
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IntelligentLinkDefinition)) return false;

        final IntelligentLinkDefinition iLinkDef = (IntelligentLinkDefinition) o;

        // The other definition's URL is dereferenced first, so a null URL there throws
        // NullPointerException; super.equals runs only after the URL and parameters match.
        boolean status = iLinkDef.getUrl().equals(getUrl()) && parmsEqual(iLinkDef.getParams());

        if (status) {
            status = super.equals(o);
        }

        return status;
    }

    private boolean parmsEqual(Collection<IntelligentLinkParameter> thoseParams) {
        Collection<IntelligentLinkParameter> thisParams = getParams();

        if (thoseParams == null && thisParams == null) {
            return true;
        } else if (thoseParams == null || thisParams == null) {
            return false;
        }

        // Equal sizes plus each parameter here finding an equal same-named partner counts as a
        // match; only the first same-named partner on the other side is compared.
        if (thoseParams.size() != thisParams.size()) {
            return false;
        }

        for(IntelligentLinkParameter thisParam : thisParams) {

            boolean checked = false;

            for (IntelligentLinkParameter thoseParam : thoseParams) {

                if (thisParam.getName().equals(thoseParam.getName())) {
                    checked = true;

                    if (!thisParam.equals(thoseParam)) {
                        return false;
                    } else {
                        break;
                    }
                }
            }

            if (!checked) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The parts are added rather than mixed; for example, revision 2 with a null name and URL
        // hashes to 2.
        int result = getRevision();
        result += (getName() != null ? getName().hashCode() : 0);
        result += (getUrl() != null ? getUrl().hashCode() : 0);
        return result;
    }
}
