/*
 * Routes toolbar taps by view id to ActivityBook's rotate, meta or display dialog, then hides the
 * options menu, even when no id matches.
 */
package jp.torlezo;

import android.view.View;

final class ToolbarClickListener implements View.OnClickListener {

	private ActivityBook book = null;

	ToolbarClickListener(ActivityBook book) {
		this.book = book;
	}

    @Override
    public final void onClick(View v) {
		int id = v.getId();
		if(id ==  R.id.option_search) book.showRotateDialog();
		if(id ==  R.id.option_toc) book.showMetaDialog();
		if(id ==  R.id.option_more) book.showDisplayDialog();
	    book.hideOptionsMenu();
    }
}
