/*
 * Full-screen popup for the help-centre menu, built the same way as the personal-centre one:
 * gridview_pop is inflated, the grid gets nine labelled icons, and the constructor wires up
 * cancel, outside-tap and item-click handling. onItemClick is left to a subclass, which can turn a
 * position into a link through helpUrl, a call that also closes the popup.
 */
package com.solrelor.browser;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.solrelor.browser.adapter.GridAdapter;

/**
 * 自定义PopupWindow 帮助中心
 *
 */
public abstract class HelpPopup extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private Button cancelBtn;
	private GridView gridView;
	private View helpPopupView;
	private String urlStr;
	private Context context;

	/**
	 * Positions 0–8 index this array, menu_image_array and the cases of helpUrl alike, so all
	 * three must keep the same order.
	 */
	private String []menu_name_array={"关于我们","QQ客服","帮助说明","提出建议",
			"更新升级","邀请有奖","消息留言","打开权限","退出应用"
			};
	int[]menu_image_array={R.drawable.about_us,R.drawable.logo_qq,R.drawable.help_explain,
			R.drawable.recommendations,R.drawable.updata,R.drawable.invite_prizes,
			R.drawable.message,R.drawable.logo_set,R.drawable.logout
	};
	
	
	public HelpPopup(Context mContext) {
		
		super(mContext);
		context = mContext;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		helpPopupView = inflater.inflate(R.layout.gridview_pop, null);

		cancelBtn = helpPopupView.findViewById(R.id.cancel);
		gridView = helpPopupView.findViewById(R.id.gridView);
		 gridView.setAdapter(new GridAdapter(mContext, menu_name_array, menu_image_array));
		 //使选项具有焦点 无此选项无法点击
		 gridView.requestFocus();
		 gridView.setOnItemClickListener(this);
		// 按钮(键盘)事件
		helpPopupView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}

		});
		
		// 取消键事件
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(helpPopupView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击的焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable,并设置背景的透明度
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 为弹出窗体设置背景
		this.setBackgroundDrawable(dw);
		this.update();
		// 触摸模拟框其他部分时关闭弹窗
		helpPopupView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// A release above the panel's top edge closes the popup; with a top of 600, y 300
				// dismisses and y 700 does not. Returning true consumes every touch on the root
				// view.
				int height = helpPopupView.findViewById(R.id.pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		
	}
	
	/**
	 * Only positions 0, 2, 3, 5 and 6 set a link; for 1, 4, 7, 8 or any other value, urlStr keeps
	 * the link from the previous call, or null on the first, while the popup is still dismissed.
	 */
	public  String helpUrl(int position) {
		switch (position) {
		case 0:
			urlStr=URLs.ABOUT_US;
			Log.e("urlStr", "urlStr"+urlStr);
			break;
			
		case 2:
			urlStr=URLs.HELP_EXPLAIN;
			Log.e("2", "urlStr"+urlStr);
			break;
			
		case 3:
			urlStr=URLs.RECOMMENDATIONS;
			Log.e("3", "urlStr"+urlStr);
			break;
			
		case 5:
			urlStr=URLs.INVITE_PRIZES;
			Log.e("5", "urlStr"+urlStr);
			break;
			
		case 6:
			urlStr=URLs.MESSAGE;
			Log.e("6", "urlStr"+urlStr);
			break;

		default:
			break;
		}
		dismiss();
		return urlStr;
	}

}
