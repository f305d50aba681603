/*
 * Each click opens one page inside the held container, chosen by kind. Kinds 0 and 3 open a
 * PageController with argument 0, and kinds 1 and 4 open one with argument 1. Kinds 2 and 6 open
 * the catalog sections page, kind 5 the modules page and kind 7 the effects panel with a null
 * second argument. Any other kind opens the update page with false.
 */
package app.auth2;

import app.core.Callback;
import app.ui.CatalogSectionsPage;
import app.ui.EffectsPanel;
import app.ui.ModulesPage;
import app.ui.PageController;
import app.ui.UpdatePage;

import android.view.View;
import android.view.ViewGroup;

public final class TaskLauncherClickListener implements View.OnClickListener {
	public final int kind;
	public final ViewGroup container;

	public TaskLauncherClickListener(ViewGroup container, int kind) {
		this.kind = kind;
		this.container = container;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
            case 0:
			new PageController(this.container, new Callback(22), 0).show();
			break;
			case 1:
			ViewGroup mPlayerBar = this.container;
			new PageController(mPlayerBar, new Callback(22), 1).show();
			break;
			case 2:
			new CatalogSectionsPage(this.container).show();
			break;
			case 3:
			new PageController(this.container, new Callback(22), 0).show();
			break;
			case 4:
			new PageController(this.container, new Callback(22), 1).show();
			break;
			case 5:
			new ModulesPage(this.container, new Callback(22)).show();
			break;
			case 6:
			new CatalogSectionsPage(this.container).show();
			break;
			case 7:
			new EffectsPanel(this.container, null).show();
			break;
			default:
			new UpdatePage(this.container, false).show();
			break;
		}
	}
}
