/*
 * Collects the names of objects that a requested delete would remove or alter, split into a delete
 * group and a change group. Each group holds name sets for rules, KPIs, event maps, hierarchies,
 * dimension subscribers and dimension joins, plus a plain monitor count. Callers fill the sets in
 * place through the getters or swap them out through the setters. toJSString then renders both
 * groups as one confirmation prompt, and equals and hashCode compare the collections and counts
 * field by field so two change sets that describe the same impact match.
 */
package com.talrero.optimize.event.common;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class ChangeSet {

    /**
     * Each name collection starts as an empty HashSet, so adding a name twice keeps one copy and
     * toJSString lists entries in no fixed order. A setter may later replace it with any
     * Collection, or with null, which toJSString, equals and hashCode all tolerate.
     */
    private Collection<String> ruleNamesToDelete = new HashSet<String>();
    private Collection<String> kpiReferencesToDelete = new HashSet<String>();
    /**
     * Monitors are tracked only as a count, not by name; toJSString prints this count only when it
     * is above zero.
     */
    private int numberMonitorsToDelete;
    private Collection<String> eventMapNamesToDelete = new HashSet<String>();
    private Collection<String> hierarchyNamesToDelete = new HashSet<String>();
    private Collection<String> dimensionSubscriberNamesToDelete = new HashSet<String>();
    private Collection<String> dimensionJoinNamesToDelete = new HashSet<String>();

    /**
     * The change group mirrors the delete group field for field and is rendered after it, under
     * its own header.
     */
    private Collection<String> ruleNamesToChange = new HashSet<String>();
    private Collection<String> kpiReferencesToChange = new HashSet<String>();
    /**
     * Like the delete count, this is printed only when positive.
     */
    private int numberMonitorsToChange;
    private Collection<String> eventMapNamesToChange = new HashSet<String>();
    private Collection<String> hierarchyNamesToChange = new HashSet<String>();
    private Collection<String> dimensionSubscriberNamesToChange = new HashSet<String>();
    private Collection<String> dimensionJoinNamesToChange = new HashSet<String>();

    /**
     * Returns the live collection rather than a copy, so callers add names by mutating the result;
     * the other collection getters behave the same way.
     */
    public Collection<String> getRuleNamesToDelete() {
        return ruleNamesToDelete;
    }

    /**
     * Stores the caller's collection by reference, so later edits by the caller show up here; null
     * is accepted and makes toJSString skip this group.
     */
    public void setRuleNamesToDelete(Collection<String> ruleNamesToDelete) {
        this.ruleNamesToDelete = ruleNamesToDelete;
    }

    public Collection<String> getKpiReferencesToDelete() {
        return kpiReferencesToDelete;
    }

    public void setKpiReferencesToDelete(Collection<String> kpiReferencesToDelete) {
        this.kpiReferencesToDelete = kpiReferencesToDelete;
    }

    public int getNumberMonitorsToDelete() {
        return numberMonitorsToDelete;
    }

    public void setNumberMonitorsToDelete(int numberMonitorsToDelete) {
        this.numberMonitorsToDelete = numberMonitorsToDelete;
    }

    public Collection<String> getEventMapNamesToDelete() {
        return eventMapNamesToDelete;
    }

    public void setEventMapNamesToDelete(Collection<String> eventMapNamesToDelete) {
        this.eventMapNamesToDelete = eventMapNamesToDelete;
    }

    public Collection<String> getHierarchyNamesToDelete() {
        return hierarchyNamesToDelete;
    }

    public void setHierarchyNamesToDelete(Collection<String> hierarchyNamesToDelete) {
        this.hierarchyNamesToDelete = hierarchyNamesToDelete;
    }

    public Collection<String> getDimensionSubscriberNamesToDelete() {
        return dimensionSubscriberNamesToDelete;
    }

    public void setDimensionSubscriberNamesToDelete(Collection<String> dimensionSubscriberNamesToDelete) {
        this.dimensionSubscriberNamesToDelete = dimensionSubscriberNamesToDelete;
    }

    public Collection<String> getDimensionJoinNamesToDelete() {
        return dimensionJoinNamesToDelete;
    }

    public void setDimensionJoinNamesToDelete(Collection<String> dimensionJoinNamesToDelete) {
        this.dimensionJoinNamesToDelete = dimensionJoinNamesToDelete;
    }

    public Collection<String> getRuleNamesToChange() {
        return ruleNamesToChange;
    }

    public void setRuleNamesToChange(Collection<String> ruleNamesToChange) {
        this.ruleNamesToChange = ruleNamesToChange;
    }

    public Collection<String> getKpiReferencesToChange() {
        return kpiReferencesToChange;
    }

    public void setKpiReferencesToChange(Collection<String> kpiReferencesToChange) {
        this.kpiReferencesToChange = kpiReferencesToChange;
    }

    public int getNumberMonitorsToChange() {
        return numberMonitorsToChange;
    }

    public void setNumberMonitorsToChange(int numberMonitorsToChange) {
        this.numberMonitorsToChange = numberMonitorsToChange;
    }

    public Collection<String> getEventMapNamesToChange() {
        return eventMapNamesToChange;
    }

    public void setEventMapNamesToChange(Collection<String> eventMapNamesToChange) {
        this.eventMapNamesToChange = eventMapNamesToChange;
    }

    public Collection<String> getHierarchyNamesToChange() {
        return hierarchyNamesToChange;
    }

    public void setHierarchyNamesToChange(Collection<String> hierarchyNamesToChange) {
        this.hierarchyNamesToChange = hierarchyNamesToChange;
    }

    public Collection<String> getDimensionSubscriberNamesToChange() {
        return dimensionSubscriberNamesToChange;
    }

    public void setDimensionSubscriberNamesToChange(Collection<String> dimensionSubscriberNamesToChange) {
        this.dimensionSubscriberNamesToChange = dimensionSubscriberNamesToChange;
    }

    public Collection<String> getDimensionJoinNamesToChange() {
        return dimensionJoinNamesToChange;
    }

    public void setDimensionJoinNamesToChange(Collection<String> dimensionJoinNamesToChange) {
        this.dimensionJoinNamesToChange = dimensionJoinNamesToChange;
    }

    /**
     * Builds the prompt as a header, then one "( Type ) name" entry per delete-group item in the
     * fixed order event maps, hierarchies, KPIs, rules, dimension joins, then the monitor count;
     * the same sequence follows for the change group, and a closing question ends the text.
     */
    public String toJSString() {
        StringBuffer buf = new StringBuffer();
        // In Java source "\\n" is a backslash followed by n, not a newline, so the whole result is
        // one physical line whose line breaks appear only once it is placed inside a JavaScript
        // string literal.
        buf.append("The requested delete will also require deletion of the following objects:\\n");
        // The null check lets a group cleared through its setter be skipped instead of throwing;
        // an empty set also adds nothing.
        if (eventMapNamesToDelete != null) {
            for (Iterator<String> iter = eventMapNamesToDelete.iterator(); iter.hasNext();) {
                String eventMapName = iter.next();
                buf.append("( Event Map ) " + eventMapName + "\\n");
            }
        }
        if (hierarchyNamesToDelete != null) {
            for (Iterator<String> iter = hierarchyNamesToDelete.iterator(); iter.hasNext();) {
                String hierarchyName = iter.next();
                buf.append("( Hierarchy ) " + hierarchyName + "\\n");
            }
        }
        if (kpiReferencesToDelete != null) {
            for (Iterator<String> iter = kpiReferencesToDelete.iterator(); iter.hasNext();) {
                String kpiName = iter.next();
                buf.append("( KPI ) " + kpiName + "\\n");
            }
        }
        if (ruleNamesToDelete != null) {
            for (Iterator<String> iter = ruleNamesToDelete.iterator(); iter.hasNext();) {
                String rule = iter.next();
                buf.append("( Rule ) " + rule + "\\n");
            }
        }

        if (dimensionJoinNamesToDelete != null) {
            for (Iterator<String> iter = dimensionJoinNamesToDelete.iterator(); iter.hasNext();) {
                String value = iter.next();
                buf.append("( Dimension Join ) " + value + "\\n");
            }
        }

        // For example, a count of 3 appends "3 monitors" plus the escaped break, while 0 or a
        // negative count appends nothing.
        if (numberMonitorsToDelete > 0) {
            buf.append(numberMonitorsToDelete + " monitors\\n");
        }
        // This second header is always written, even when every change-group collection is empty
        // or null.
        buf.append("The requested delete will also require changes to the following objects:\\n");
        if (eventMapNamesToChange != null) {
            for (Iterator<String> iter = eventMapNamesToChange.iterator(); iter.hasNext();) {
                String eventMapName = iter.next();
                buf.append("( Event Map ) " + eventMapName + "\\n");
            }
        }
        if (hierarchyNamesToChange != null) {
            for (Iterator<String> iter = hierarchyNamesToChange.iterator(); iter.hasNext();) {
                String hierarchyName = iter.next();
                buf.append("( Hierarchy ) " + hierarchyName + "\\n");
            }
        }
        if (kpiReferencesToChange != null) {
            for (Iterator<String> iter = kpiReferencesToChange.iterator(); iter.hasNext();) {
                String kpiName = iter.next();
                buf.append("( KPI ) " + kpiName + "\\n");
            }
        }
        if (ruleNamesToChange != null) {
            for (Iterator<String> iter = ruleNamesToChange.iterator(); iter.hasNext();) {
                String rule = iter.next();
                buf.append("( Rule ) " + rule + "\\n");
            }
        }
        if (dimensionJoinNamesToChange != null) {
            for (Iterator<String> iter = dimensionJoinNamesToChange.iterator(); iter.hasNext();) {
                String value = iter.next();
                buf.append("( Dimension Join ) " + value + "\\n");
            }
        }

        if (numberMonitorsToChange > 0) {
            buf.append(numberMonitorsToChange + " monitors\\n");
        }
        buf.append("Are you sure you wish to perform this delete?");
        return buf.toString();
    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals a plain
     * ChangeSet. The int counts are compared first because that is cheapest.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChangeSet changeSet = (ChangeSet) o;

        if (numberMonitorsToChange != changeSet.numberMonitorsToChange) return false;
        if (numberMonitorsToDelete != changeSet.numberMonitorsToDelete) return false;
        // Each collection check treats two nulls as equal and one null as unequal, and otherwise
        // defers to Collection.equals. For the default HashSets this is order-free set equality,
        // but a List installed through a setter never equals a Set with the same names.
        if (eventMapNamesToChange != null ? !eventMapNamesToChange.equals(changeSet.eventMapNamesToChange) : changeSet.eventMapNamesToChange != null)
            return false;
        if (eventMapNamesToDelete != null ? !eventMapNamesToDelete.equals(changeSet.eventMapNamesToDelete) : changeSet.eventMapNamesToDelete != null)
            return false;
        if (hierarchyNamesToChange != null ? !hierarchyNamesToChange.equals(changeSet.hierarchyNamesToChange) : changeSet.hierarchyNamesToChange != null)
            return false;
        if (hierarchyNamesToDelete != null ? !hierarchyNamesToDelete.equals(changeSet.hierarchyNamesToDelete) : changeSet.hierarchyNamesToDelete != null)
            return false;
        if (kpiReferencesToChange != null ? !kpiReferencesToChange.equals(changeSet.kpiReferencesToChange) : changeSet.kpiReferencesToChange != null)
            return false;
        if (kpiReferencesToDelete != null ? !kpiReferencesToDelete.equals(changeSet.kpiReferencesToDelete) : changeSet.kpiReferencesToDelete != null)
            return false;
        if (ruleNamesToChange != null ? !ruleNamesToChange.equals(changeSet.ruleNamesToChange) : changeSet.ruleNamesToChange != null)
            return false;
        if (ruleNamesToDelete != null ? !ruleNamesToDelete.equals(changeSet.ruleNamesToDelete) : changeSet.ruleNamesToDelete != null)
            return false;
        if (dimensionJoinNamesToChange != null ? !dimensionJoinNamesToChange.equals(changeSet.dimensionJoinNamesToChange) : changeSet.dimensionJoinNamesToChange != null)
            return false;
        if (dimensionJoinNamesToDelete != null ? !dimensionJoinNamesToDelete.equals(changeSet.dimensionJoinNamesToDelete) : changeSet.dimensionJoinNamesToDelete != null)
            return false;
        return true;
    }

    /**
     * Uses exactly the fields that equals compares, so equal change sets always hash alike; null
     * collections count as 0, and the int arithmetic wraps silently on overflow.
     */
    @Override
    public int hashCode() {
        int result = ruleNamesToDelete != null ? ruleNamesToDelete.hashCode() : 0;
        result = 29 * result + (kpiReferencesToDelete != null ? kpiReferencesToDelete.hashCode() : 0);
        // For example, with every set empty (hash 0) and a delete count of 2, result becomes 2
        // here, then 58, then 1682 after the next two steps.
        result = 29 * result + numberMonitorsToDelete;
        result = 29 * result + (eventMapNamesToDelete != null ? eventMapNamesToDelete.hashCode() : 0);
        result = 29 * result + (hierarchyNamesToDelete != null ? hierarchyNamesToDelete.hashCode() : 0);
        result = 29 * result + (dimensionJoinNamesToDelete != null ? dimensionJoinNamesToDelete.hashCode() : 0);

        result = 29 * result + (ruleNamesToChange != null ? ruleNamesToChange.hashCode() : 0);
        result = 29 * result + (kpiReferencesToChange != null ? kpiReferencesToChange.hashCode() : 0);
        result = 29 * result + numberMonitorsToChange;
        result = 29 * result + (eventMapNamesToChange != null ? eventMapNamesToChange.hashCode() : 0);
        result = 29 * result + (hierarchyNamesToChange != null ? hierarchyNamesToChange.hashCode() : 0);
        result = 29 * result + (dimensionJoinNamesToChange != null ? dimensionJoinNamesToChange.hashCode() : 0);
        return result;
    }
}
