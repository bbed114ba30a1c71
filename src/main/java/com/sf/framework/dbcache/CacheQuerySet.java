/*
 * Holds one query condition: a field name, a value, a comparison operator, and a link that joins
 * the condition to its neighbours. Every field is set once in the constructor and only read
 * afterwards.
 */
package com.sf.framework.dbcache;

public class CacheQuerySet
{
    private int link;

    private String name;

    private int oper;

    private Object value;

    /**
     * OR and AND share the numbers 0 and 1 with EQUAL and GREATER, so link and oper values must be
     * read from their own fields.
     */
    public static final int OR = 0;

    public static final int AND = 1;

    public static final int SMALLER = -1;

    public static final int EQUAL = 0;

    public static final int GREATER = 1;

    public static final int LIKE = 2;


    /**
     * The constructor does not check that link or oper is one of the constants above.
     */
    public CacheQuerySet(int link, String name, int oper, Object value)
    {
        this.link = link;
        this.name = name;
        this.oper = oper;
        this.value = value;
    }


    /**
     * @return Returns the link.
     */
    public int getLink()
    {
        return link;
    }


    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }


    /**
     * @return Returns the oper.
     */
    public int getOper()
    {
        return oper;
    }


    /**
     * @return Returns the value.
     */
    public Object getValue()
    {
        return value;
    }

}
