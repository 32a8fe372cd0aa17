/*
 * Welcome-screen view that pairs a fixed intro data model with an IntroComposite built when its
 * tab control is created.
 */
package garleno.documents.intro;

import garleno.common.data.DataModel;
import garleno.common.data.IntroDataModel;
import garleno.ui.views.View;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;

/**
 * Welcome screen.
 */
public class IntroView extends View {

	/** Data model. */
	private final IntroDataModel model = new IntroDataModel();

	/** UI. */
	private IntroComposite ic;

	@Override
	public DataModel<?> getDataModel() {
		return model;
	}

	@Override
	public Control createControl(CTabItem tabItem) {
		ic = new IntroComposite(tabItem.getParent(), SWT.NONE);
		return ic;
	}

	@Override
	public void setFocus() {
		// ic is set only in createControl, so focus calls must come after the control exists.
		ic.setFocus();
	}
}
