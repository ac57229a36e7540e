/*
 * Full-screen popup for the personal-centre menu: the constructor inflates gridview_pop, fills its
 * grid with nine labelled icons, and wires up cancel, outside-tap and item-click handling.
 * onItemClick is left to a subclass, which can map the clicked position to a link through
 * centerUrl; that call also closes the popup.
 */
package com.solrelor.browser;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
 * 自定义PopupWindow 个人中心
 *
 */
public abstract class CenterPopup extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private Button cancelBtn;
	private GridView gridView;
	
	private View centerPopupView;
	private String urlStr;
	/**
	 * Labels at positions 0–8 must keep the same length and order as menu_image_array and as the
	 * cases in centerUrl, since one grid position indexes all three.
	 */
	private String []menu_name_array={"商城公告","账户设置","订单查找","订单认领",
			"订单管理","收入明细","我要提现","签到有奖","注销账户"
			};
	int[]menu_image_array={R.drawable.shop_announcement,R.drawable.setting,R.drawable.taobao,
			R.drawable.order_unclaimed,R.drawable.order_management,R.drawable.revenue_details,
			R.drawable.withdrawals,R.drawable.attendance_prizes,R.drawable.logout
			};

	public CenterPopup(final Context mContext) {
		super(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		centerPopupView = inflater.inflate(R.layout.gridview_pop, null);

		cancelBtn = centerPopupView.findViewById(R.id.cancel);
		gridView = centerPopupView.findViewById(R.id.gridView);
		 gridView.setAdapter(new GridAdapter(mContext, menu_name_array, menu_image_array));
		 //使选项具有焦点 无此选项无法点击
		 gridView.requestFocus();
		 gridView.setOnItemClickListener(this);
		// 按钮(键盘)事件
		centerPopupView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false consumes no key event, so keys pass on to other handlers.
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
		this.setContentView(centerPopupView);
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
		centerPopupView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// This is the panel's top edge within the full-screen view, and a touch released
				// above it (y < top) lands on the dimmed area and closes the popup; with a top of
				// 600, a release at y 300 dismisses and one at 700 does not. Returning true
				// consumes every touch on the root view.
				int height = centerPopupView.findViewById(R.id.pop_layout)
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
	 * Maps a grid position to its link and dismisses the popup; a position outside 0–8 falls to
	 * default and returns whatever an earlier call stored, or null on the first call.
	 */
	public  String centerUrl(int position) {
		switch (position) {
		case 0:
			urlStr=URLs.SHOP_ANNOUNCEMENT;
			break;
			
		case 1:
			urlStr=URLs.SETTING;
			break;
			
		case 2:
			urlStr=URLs.TAOBAO;
			break;
			
		case 3:
			urlStr=URLs.ORDER_UNCLAIMED;
			break;
			
		case 4:
			urlStr=URLs.ORDER_MANAGEMENT;
			break;
			
		case 5:
			urlStr=URLs.REVENUE_DETAILS;
			break;
			
		case 6:
			urlStr=URLs.WITHDRAWALS;
			break;
			
		case 7:
			urlStr=URLs.ATTENDANCE_PRIZES;
			break;
			
		case 8:
			urlStr=URLs.LOGOUT;
			break;

		default:
			break;
		}
		dismiss();
		return urlStr;
	}

}
