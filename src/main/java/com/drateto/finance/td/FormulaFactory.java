/*
 * Creates an indicator from its simple class name by reflection.
 */
package com.drateto.finance.td;

/**
 * The indicators by name: the class of that name in com.drateto.finance.td.formula.
 */
public class FormulaFactory {

	/**
	 * Any reflective failure, such as an unknown name or no no-argument constructor, gives null.
	 */
	public static IFormula getInstance(String name) {
		try {
			return (IFormula) Class.forName("com.drateto.finance.td.formula." + name).getDeclaredConstructor()
					.newInstance();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
