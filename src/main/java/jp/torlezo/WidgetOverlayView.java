/*
 * A frame layout that decides whether to take touches away from its children. A touch handler gets
 * the first chance, and only touches it leaves unhandled go to a gesture detector, whose result
 * decides interception. Both are set after construction, and until then nothing is intercepted.
 */
package jp.torlezo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * タッチ・ジェスチャの操作を制御する FrameLayout サブクラス。
 */
public class WidgetOverlayView extends FrameLayout {

	private static final String TAG = WidgetOverlayView.class.getName();

	private MainTouchHandler touchInterceptor = null;
	private GestureDetector gestureDetector = null;

	public WidgetOverlayView(final Context context) {
		super(context);
		init();
	}

	public WidgetOverlayView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WidgetOverlayView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		DebugLog.log();

		setLongClickable(true);
	}

	/**
	 * ジェスチャのリスナーをセット。
	 * 
	 * @param listener
	 *            リスナー
	 */
	public final void setGestureListener(final BookGestureListener listener) {
		gestureDetector = new GestureDetector(getContext(), listener);
	}

	/**
	 * タッチイベントのインターセプターをセット。
	 * 
	 * @param processor
	 *            インターセプター
	 */
	public final void setTouchInterceptor(final MainTouchHandler processor) {
		touchInterceptor = processor;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// If handleTouch returns true, the event is not intercepted and reaches the children. If
		// it returns false, or no handler is set, the detector's result is returned, and with no
		// detector nothing is intercepted.
		boolean intercepted = true;
		if (touchInterceptor != null) {
			// タッチ処理で処理された場合はジェスチャ判定しない
			intercepted = !touchInterceptor.handleTouch(ev);
		}
		if (intercepted && gestureDetector != null) {
			// ジェスチャ検出の結果でインターセプトするかを決める
			return gestureDetector.onTouchEvent(ev);
		}
		return false;
	}

}
