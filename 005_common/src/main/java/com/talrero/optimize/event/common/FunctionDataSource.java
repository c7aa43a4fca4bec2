/*
 * A data source computed by a function and identified solely by its FunctionStub: equality and
 * hashing delegate to the stub, so two sources with the same stub are interchangeable. It never
 * allows empty children and reports no hierarchy setting.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

public class FunctionDataSource extends DataSource implements Serializable {

    private static final long serialVersionUID = 5568056552003264935L;

    public static final int CKPI_AGGREGATION_INTERVAL = 60;
    
    private FunctionStub functionStub;

    public FunctionStub getFunctionStub() {
        return functionStub;
    }

    public void setFunctionStub( FunctionStub functionStub ) {
        this.functionStub = functionStub;
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        FunctionDataSource that = ( FunctionDataSource ) o;

        return functionStub.equals( that.functionStub );

    }

    @Override
    public int hashCode() {
        return functionStub.hashCode();
    }

    public boolean isAllowEmptyChildren()
    {
        // Fixed at false; the setter below discards its argument.
        return false;
    }

    public void setAllowEmptyChildren( boolean allowEmptyChildren )
    {
        // do nothing
    }

    @Override
    public KPIHierarchySetting getHierarchySetting() {
        return null;
    }
}
