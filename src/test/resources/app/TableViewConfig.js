// Column layout added by a script: code and name only
function getTableViewConfig(docTypeId) {
	var list = new java.util.ArrayList();
	if (docTypeId == "garleno.document.field_notes") {
		var config = new Packages.garleno.ui.views.TableViewConfig("script.short", "Code and name");
		config.addColumn(new Packages.garleno.ui.views.TableColumnConfig(1));
		config.addColumn(new Packages.garleno.ui.views.TableColumnConfig(2));
		list.add(config);
	}
	return list;
}
