/*
 * Describes one copy step that runs before a command: the kind, class and qualified name of a
 * source and of a target. The constructor checks both kinds with checkType and throws
 * IllegalArgumentException for an unknown one. It then stores the fields and splits each name into
 * a path once; the getters only return them. CommandFieldBase reads the target type to choose
 * where a value goes, using target path element 1 as a model field name or walking the path to a
 * display field.
 */
package com.meltatra.jato.view;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <code>CommandSourceTargetPair</code> provides metadata for the properties
 * that will be copied from a source to target property before command execution
 * takes place.
 *
 */
public class CommandSourceTargetPair
{
    public CommandSourceTargetPair(int aSourceType, Class aSourceClass, String aQualifiedSourceName,
            int aTargetType, Class aTargetClass, String aQualifiedTargetName )
        throws IllegalArgumentException
    {
    		if( !checkType( aSourceType ) ) {
			// For example, a source type of 7 yields the message "Illegal value [7] supplied for
			// sourceType".
			String msg = MessageFormat.format( INVALID_TYPE_MSG, new Integer( aSourceType ), "sourceType" );
			throw new IllegalArgumentException( msg );    			
    		}
    		
    		if( !checkType( aTargetType ) ) {
			String msg = MessageFormat.format( INVALID_TYPE_MSG, new Integer( aTargetType ), "targetType" );
			throw new IllegalArgumentException( msg );    			    			
    		}
    		
        sourceType = aSourceType;
        targetType = aTargetType;
        qualifiedSourceName = aQualifiedSourceName;
        qualifiedTargetName = aQualifiedTargetName;

        sourceClass = aSourceClass;
        targetClass = aTargetClass;

        sourcePath = parsePath( aQualifiedSourceName );
        targetPath = parsePath( aQualifiedTargetName );
    }

	/**
	 * Accepts only the five distinct codes 1 through 5, so SQL_WHERE_TYPE and
	 * USER_SESSION_OBJECT_TYPE pass too through their shared values.
	 */
	protected boolean checkType( int aType ) {
		switch( aType ) {
			case SQL_OBJECT_TYPE: 
			case MODEL_FIELD_TYPE: 
			case DISPLAY_FIELD_TYPE: 
			case PAGE_SESSION_TYPE:
			case HTTP_SESSION_TYPE: 
				return true;
			default:
				return false;
		}
	}

    public String getQualifiedSourceName()
    {
        return qualifiedSourceName;
    }

    public String getQualifiedTargetName()
    {
        return qualifiedTargetName;
    }

    public Class getSourceClass()
    {
        return sourceClass;
    }

    public String[] getSourcePath()
    {
        return sourcePath;
    }


    public int getSourceType()
    {
        return sourceType;
    }

    public Class getTargetClass()
    {
        return targetClass;
    }

    /**
     * Element 0 is skipped when CommandFieldBase walks this path; lookups start at element 1.
     */
    public String[] getTargetPath()
    {
        return targetPath;
    }

    public int getTargetType()
    {
        return targetType;
    }

    /**
     * Splits on both '.' and '/' and drops the delimiters and runs of them, then trims each piece;
     * "Page1/Tiled.Field" gives ["Page1","Tiled","Field"], while "a. .b" gives ["a","","b"].
     */
    private String[] parsePath( String aQualifiedName )
    {
		List path = new ArrayList();

		StringTokenizer tok = new StringTokenizer(aQualifiedName, "./", false);
		while (tok.hasMoreTokens())
		{
			String nextVal = tok.nextToken().trim();
			path.add(nextVal);
		}
		return (String[]) path.toArray(new String[0]);
	}


    //--------------------------------------------
    // private data
    //--------------------------------------------
    private int sourceType;
    private String qualifiedSourceName;
    private String[] sourcePath;
    private String[] targetPath;
    private Class sourceClass;
    private Class targetClass;
    private int targetType;
    private String qualifiedTargetName;

		/**
		 * Two pairs of constants share a value: SQL_WHERE_TYPE equals SQL_OBJECT_TYPE (1), and
		 * USER_SESSION_OBJECT_TYPE equals HTTP_SESSION_TYPE (5). Code that branches on the number
		 * cannot tell the two names of a pair apart.
		 */
		public static final int SQL_WHERE_TYPE = 1;
		public static final int SQL_OBJECT_TYPE = 1;
		public static final int MODEL_FIELD_TYPE = 2;
		public static final int DISPLAY_FIELD_TYPE = 3;
		public static final int PAGE_SESSION_TYPE = 4;
		public static final int USER_SESSION_OBJECT_TYPE = 5;
		public static final int HTTP_SESSION_TYPE = 5;

		/**
		 * {0} receives the rejected code and {1} the parameter name.
		 */
		protected static final String INVALID_TYPE_MSG = "Illegal value [{0}] supplied for {1}";

		/**	
		 * This string is used to prepend the string representation of the index example: jato.AutoSource.0
		 * */    	
    	public static final String SOURCE_VALUE_NVP_NAME_PREFIX = "jato.AutoSource.";

}
