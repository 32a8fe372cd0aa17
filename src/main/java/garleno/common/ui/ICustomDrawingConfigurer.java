/*
 * Lets a table's owner tell a drawing support class which column indexes it should paint itself.
 */
package garleno.common.ui;

public interface ICustomDrawingConfigurer {

	boolean isCustomDrawn(int column);
}
