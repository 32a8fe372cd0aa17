/*
 * Builds the welcome screen body: a horizontal sash split into two bordered panels, each a
 * two-column grid with a heading label in the first cell and an empty label in the second.
 */
package garleno.documents.intro;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * GUI for displaying application info.
 */
public class IntroComposite extends Composite {

	/**
	 * Create GUI.
	 * 
	 * @param parent parent composite
	 * @param style composite style
	 */
	public IntroComposite(Composite parent, int style) {
		super(parent, style);

		setLayout(new FillLayout(SWT.HORIZONTAL));

		SashForm sashForm = new SashForm(this, SWT.SMOOTH);

		Composite comp1 = new Composite(sashForm, SWT.BORDER);
		comp1.setLayout(new GridLayout(2, false));

		Label lblNewLabel = new Label(comp1, SWT.NONE);
		lblNewLabel.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.ITALIC));
		lblNewLabel.setText("Profil u\u017Cytkownika");
		// The empty label fills the grid's second column, so the heading sits alone in its row.
		new Label(comp1, SWT.NONE);

		Composite comp2 = new Composite(sashForm, SWT.BORDER);
		comp2.setLayout(new GridLayout(2, false));

		Label lblDokumenty = new Label(comp2, SWT.NONE);
		lblDokumenty.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		lblDokumenty.setText("Dokumenty");
		new Label(comp2, SWT.NONE);
		// Called after both panels exist, because the array needs one weight per sash child; 2 and
		// 1 give the left panel about two thirds of the width.
		sashForm.setWeights(new int[] {2, 1});
	}

	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components.
	}
}
