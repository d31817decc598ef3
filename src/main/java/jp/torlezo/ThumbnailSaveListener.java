/*
 * Creates a bookmark for the current page on click: allocates a tag, captures the displayed page,
 * scales it into a thumbnail saved under the user cover directory, fills the tag with the page
 * position, then adds, sorts and saves the book's tag list. The tag comes first because its id
 * names the thumbnail file.
 */
package jp.torlezo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;

final class ThumbnailSaveListener implements View.OnClickListener {
	private ActivityBook book;
	ThumbnailSaveListener(final ActivityBook sParent) { book = sParent; }
	
	@Override
	public final void onClick(final View v) {
		DebugLog.log();
		
		book.controlsTimeout = 0;
		
		// Contextを取得
		final Context context = book.getApplicationContext();
		
		// タグファイルに追加
		final Bookmark tag = TagStore.createTag(context, book.settings.userUniqueId, book.settings.playWebsiteId, book.settings.playContentId);
		// A null tag stops everything before any capture or file write.
		if(tag == null) {
			// エラーメッセージをTOST表示して終了
			Toast.makeText(context, R.string.bookmark_make_error, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 表示ページを撮影
		Picture picture;
		if(book.settings.bookEffect) {
			// ペーパーエフェクトのときはspreadPageViewから画像を取得
			picture = book.spreadPageView.captureCurrentPage();
		}
		else {
			// いつもはbookPageViewから画像を取得
			picture = book.bookPageView.capturePage();
		}

		// Bitmapのサイズを決定する
		final float ratio_width = 256.0f / (float)picture.getWidth();
		final float ratio_heigth = 144.0f / (float)picture.getHeight();
		// Takes the smaller ratio so the thumbnail fits within 256 by 144 and keeps its aspect; a
		// 1024 by 768 page gives 0.25 and 0.1875, so 192 by 144.
		final float ratio = (ratio_width < ratio_heigth) ? ratio_width : ratio_heigth;
		
		// 拡大縮小済みのBitmapを生成
		final Bitmap source = Bitmap.createBitmap((int)(picture.getWidth() * ratio), (int)(picture.getHeight() * ratio), Bitmap.Config.ARGB_8888);
		final Rect dest_rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		new Canvas(source).drawPicture(picture, dest_rect);
				
		// ユーザカバーディレクトリを取得
		final String user_cover_dir = StoragePaths.getUserCoverDir(context);
		
		// ブックマーク画像を保存
		String filename = book.settings.playWebsiteId + "_" + book.settings.playContentId + "_" + tag.id;
		FileHelper.saveBitmap(user_cover_dir + "/" + filename, source);

		// ページ情報を取得
		BookPageCoordinate coma = book.pagePositions.get(book.currentPage);
		tag.thumb = filename;
		tag.page = coma.pageIndex;
		tag.coma = coma.pageSide;
		
		// リストに追加
		book.pageEntries.add(tag);

		// リストをソート
		TagStore.sortTagsByPage(book.pageEntries);
		
		// タグファイルに保存
		TagStore.saveTags(context, book.settings.userUniqueId, book.settings.playWebsiteId, book.settings.playContentId, book.pageEntries);
		
		// 保存完了メッセージをTOST表示
		Toast.makeText(context, R.string.bookmark_make_success, Toast.LENGTH_SHORT).show();
	}
}
