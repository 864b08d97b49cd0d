package com.zentetor.common.util;

/**
 * This interface provides a framwork to consistantly implement the aspects
 * of your objects that are to be compared.
 */

public interface FonsComparatorInterface
{
	/**
	 * Returns the value to sort by for the named field; it must be Comparable or null.
	 */
	public Object getComparisonValue(final String inFieldNameForComparison);
}
