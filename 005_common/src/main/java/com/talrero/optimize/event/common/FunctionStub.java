/*
 * Names one of five functions by fully qualified class name, with one shared constant instance per
 * name. fromName maps a stored name back to its constant and rejects anything else, while equals
 * and hashCode compare names, so a deserialized stub with a matching name equals its constant.
 */
package com.talrero.optimize.event.common;

import java.io.Serializable;

public class FunctionStub implements Serializable {

    private static final long serialVersionUID = -1483552319707527849L;

    private static final String ADD_CLASS      = "com.talrero.optimize.event.common.AddFunction";
    private static final String SUBTRACT_CLASS = "com.talrero.optimize.event.common.SubtractFunction";
    private static final String MULTIPLY_CLASS = "com.talrero.optimize.event.common.MultiplyFunction";
    private static final String DIVIDE_CLASS   = "com.talrero.optimize.event.common.DivideFunction";
    private static final String REPLACE_CLASS  = "com.talrero.optimize.event.common.ReplaceFunction";

    public static final FunctionStub ADD      =  new FunctionStub(ADD_CLASS);
    public static final FunctionStub SUBTRACT =  new FunctionStub(SUBTRACT_CLASS);
    public static final FunctionStub MULTIPLY =  new FunctionStub(MULTIPLY_CLASS);
    public static final FunctionStub DIVIDE   =  new FunctionStub(DIVIDE_CLASS);
    public static final FunctionStub REPLACE  =  new FunctionStub(REPLACE_CLASS);

    private String name;

    /**
     * Leaves the name null; equals and hashCode on such a stub throw NullPointerException.
     */
    public FunctionStub()
    { }

    /**
     * Private, so outside code can obtain a named stub only through the constants or fromName.
     */
    private FunctionStub( String name ) {
        this.name = name;
    }

    public String  getName() {
        return name;
    }


    /**
     * Matches by exact string; a null or unknown name, such as a class name without its package,
     * throws RuntimeException.
     */
    public static FunctionStub fromName( String name ) {
        FunctionStub functionStub;
        if ( ADD_CLASS.equals( name ) ) {
            functionStub = ADD;
        } else if ( SUBTRACT_CLASS.equals( name ) ) {
            functionStub = SUBTRACT;
        } else if ( MULTIPLY_CLASS.equals( name ) ) {
            functionStub = MULTIPLY;
        } else if ( DIVIDE_CLASS.equals( name ) ) {
            functionStub = DIVIDE;
        } else if ( REPLACE_CLASS.equals( name ) ) {
            functionStub = REPLACE;
        } else {
            throw new RuntimeException( "Unknown " + name );
        }

        return functionStub;

    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        FunctionStub that = ( FunctionStub ) o;

        return name.equals( that.name );

    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
