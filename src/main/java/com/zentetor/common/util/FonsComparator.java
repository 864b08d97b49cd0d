package com.zentetor.common.util;

import java.util.Comparator;

/**
 * This class provides a generic framework to consistantly compare
 * two like objects that have their comparable values implemented.
 */

public class FonsComparator implements Comparator
{
	private static final int EQUAL_TO     =  0;
  private static final int LESS_THAN    = -1;
  private static final int GREATER_THAN =  1;

  public static final int ASCENDING  = 1;
  public static final int DESCENDING = 0;

  public static final String DEFAULT_SORT_FIELD = "oid";

  /**
   * sortDirection is static, so setSortDirection on any instance changes the order for every
   * FonsComparator.
   */
  private static int sortDirection = ASCENDING;
	private String sortFieldName = DEFAULT_SORT_FIELD;



  /* --- constructor --- */
  /**
   * This object is to be called with FonsComparatorInterface only.
   */
  public FonsComparator(String inFieldNameForComparison)
  {
		sortFieldName = inFieldNameForComparison;
  }


  /* --- setters --- */
  public void setSortDirection(final int inDesiredDirection)
  {
    sortDirection = inDesiredDirection;
  }

  private int applySortDirection(final int inIntValue)
  {
    // Any value other than ASCENDING reverses the order, not only DESCENDING.
    if (sortDirection != ASCENDING)
      return -inIntValue;

    return inIntValue;
  }


  /* --- interface methods to be used by the collection --- */
  public int compare(Object inObjOne, Object inObjTwo) throws ClassCastException
  {
    // A null argument throws ClassCastException here instead of being sorted; a non-null object
    // lacking the interface fails the cast below.
    if (inObjOne != null && inObjTwo != null)
    {
      FonsComparatorInterface objOne = (FonsComparatorInterface) inObjOne;
      FonsComparatorInterface objTwo = (FonsComparatorInterface) inObjTwo;

      return applySortDirection(compareAttributes(objOne.getComparisonValue(sortFieldName),
                                                  objTwo.getComparisonValue(sortFieldName)));
    }


    throw new ClassCastException("Unable to compare objects.  One or both"
                                 +" of the provided objects is/are not implemented"
                                 +" FonsComparatorInterface.");
  }


  /* --- interface methods to be used internally by the comparator --- */
  /**
   * This method only compares two objects where Comparable has been implemented.
   */
  private int compareAttributes(Object inIntObjOne, Object inIntObjTwo) throws ClassCastException
  {
    // A null value sorts before any non-null value and two nulls are equal; non-null values must
    // be Comparable with each other.
    int resultInt = EQUAL_TO;

    /* if both values are null return equal_to. */
    if (inIntObjOne == null)
    {
      if(inIntObjTwo == null)
      {
        resultInt = EQUAL_TO;
      }
      else
      {
        resultInt = LESS_THAN;
      }
    }
    else if (inIntObjTwo == null)
    {
      resultInt = GREATER_THAN;
    }
    else
    {
      resultInt = ((Comparable)inIntObjOne).compareTo((Comparable)inIntObjTwo);
    }

    return resultInt;
  }

}
