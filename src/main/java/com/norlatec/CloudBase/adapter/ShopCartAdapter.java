/*
 * Backs a list view of shopping-cart rows, and writes the user's row actions straight back into
 * the item list it holds. setData swaps in a list and redraws. getView builds or reuses a row,
 * fills it from the item at that position, then attaches new listeners that capture the position.
 * Changes that need work outside the row go to the optional CartItemChangeListener: calculate for
 * selection, calculate2 for leaving edit mode, and delete for removal. Listeners are detached
 * before values are set, so filling a reused row never fires handlers left over from its old
 * position.
 */
package com.norlatec.CloudBase.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritatia.utils.util.ImageDownloadTask;

import com.norlatec.CloudBase.bean.ShopCartItem;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.CartItemChangeListener;
import com.norlatec.CloudBase.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShopCartAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before setData. setData then stores the caller's own
	 * list reference, so count and flag changes made here are visible to whoever holds that list.
	 */
	private List<ShopCartItem> cartItems = new ArrayList<ShopCartItem>();
	/**
	 * Optional: every callback checks it for null, so rows still work without it, but nothing
	 * outside learns of selection, edit or delete actions.
	 */
	private CartItemChangeListener cartItemChangeListener;
	private Context context;

	public ShopCartAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list must not be null, because getCount calls size() on it during the next layout pass.
	 */
	public void setData(List<ShopCartItem> list) {
		this.cartItems = list;
		notifyDataSetChanged();
	};

	@Override
	public int getCount() {
		return cartItems.size();
	}

	@Override
	public Object getItem(int position) {
		return cartItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts when items before it are removed.
		return position;
	}

	@Override
	public View getView(final int position, View contentview, ViewGroup parent) {
		final HoldView holdView;
		// Child views are looked up only when a row is first inflated, then cached in a HoldView
		// kept as the row's tag. Reused rows skip findViewById.
		if (contentview == null) {
			holdView = new HoldView();
			contentview = LayoutInflater.from(context).inflate( R.layout.shopcartitem, null);
			holdView.tvname = (TextView) contentview.findViewById(R.id.name);
			holdView.price = (TextView) contentview.findViewById(R.id.price);
			holdView.number = (TextView) contentview.findViewById(R.id.number);
			holdView.edit = (TextView) contentview.findViewById(R.id.edit);
			holdView.relativelayout = (RelativeLayout) contentview.findViewById(R.id.relativelayout);
			holdView.linearlayout = (LinearLayout) contentview.findViewById(R.id.linearlayout);
			holdView.iv_minus = (ImageView) contentview.findViewById(R.id.iv_minus);
			holdView.iv_plus = (ImageView) contentview.findViewById(R.id.iv_plus);
			holdView.ednumber = (EditText) contentview.findViewById(R.id.et_num);
			holdView.checkbox = (CheckBox) contentview.findViewById(R.id.checkbox);
			holdView.delete = (TextView) contentview.findViewById(R.id.delete);
			holdView.icon = (ImageView) contentview.findViewById(R.id.icon);
			contentview.setTag(holdView);
		} else {
			holdView = (HoldView) contentview.getTag();
		}
		
		// detach listeners bound to the previous position of a recycled row
		if (holdView.numberWatcher != null) {
			holdView.ednumber.removeTextChangedListener(holdView.numberWatcher);
		}
		holdView.checkbox.setOnCheckedChangeListener(null);

		// These setters run while no watcher or check listener is attached, so setting ednumber's
		// text and the checkbox state does not write back into the item or call calculate.
		holdView.tvname.setText(cartItems.get(position).getName());
		holdView.price.setText("¥ " + Utils.FormatString(cartItems.get(position).getPrice()));
		holdView.number.setText("×" + cartItems.get(position).getNumber());
		holdView.ednumber.setText(""+ cartItems.get(position).getNumber());
		holdView.checkbox.setChecked(cartItems.get(position).isSelect());
		// Edit mode hides the display panel and shows the editing panel (minus, plus, number
		// field). The button reads 完成 (done) while editing and 编辑 (edit) otherwise.
		if (cartItems.get(position).isEdit()) {
			holdView.relativelayout.setVisibility(View.GONE);
			holdView.linearlayout.setVisibility(View.VISIBLE);
			holdView.edit.setText("完成");
		} else {
			holdView.relativelayout.setVisibility(View.VISIBLE);
			holdView.linearlayout.setVisibility(View.GONE);
			holdView.edit.setText("编辑");
		}
		// A new download task is created on every bind, including each time a reused row is
		// rebound.
		ImageDownloadTask downloadTask = new ImageDownloadTask(context);
		downloadTask.execute(cartItems.get(position).getImagepath() ,holdView.icon,R.drawable.tupian_bg);
		

		// Flips the item's edit flag and redraws all rows. calculate2 fires only when the flag has
		// just turned off, that is, when the user taps 完成.
		holdView.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cartItems.get(position).setEdit(!cartItems.get(position).isEdit());
				notifyDataSetChanged();
				if (cartItemChangeListener != null && !cartItems.get(position).isEdit()) {
					cartItemChangeListener.calculate2(position);
				}
			}
		});

		// Never goes below 1: a count of 3 becomes 2, while 1 stays 1. A count of 0, left by
		// clearing the field, also jumps to 1. It only redraws and reports nothing to the
		// listener.
		holdView.iv_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cartItems.get(position).getNumber() <= 1) {
					cartItems.get(position).setNumber(1);
				} else {
					cartItems.get(position).setNumber(
							cartItems.get(position).getNumber() - 1);
				}
				notifyDataSetChanged();
			}
		});

		// Capped at 9999: 9998 becomes 9999, and 9999 stays 9999. Like minus, it only redraws.
		holdView.iv_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cartItems.get(position).getNumber() >= 9999) {
					cartItems.get(position).setNumber(9999);
				} else {
					cartItems.get(position).setNumber(
							cartItems.get(position).getNumber() + 1);
				}
				notifyDataSetChanged();
			}
		});

		// Updates the count on every keystroke without redrawing. Blank or whitespace-only text
		// stores 0. Integer.valueOf parses the untrimmed text, so any non-digit (including spaces
		// around digits), or a value beyond int range, throws NumberFormatException.
		holdView.numberWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim().length() > 0) {
					cartItems.get(position).setNumber(Integer.valueOf(s.toString()));
				} else {
					cartItems.get(position).setNumber(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		// Added only after the number text was set, so the initial value is not fed back as if the
		// user had typed it.
		holdView.ednumber.addTextChangedListener(holdView.numberWatcher);

		// Stores the checked state on the item, then passes the item and its new state to
		// calculate.
		holdView.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						cartItems.get(position).setSelect(isChecked);
						if (cartItemChangeListener != null) {
							cartItemChangeListener.calculate(
									cartItems.get(position), isChecked);
						}
					}
				});

		// Only forwards the position. Removing the item and refreshing the list is up to the
		// listener.
		holdView.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cartItemChangeListener != null) {
					cartItemChangeListener.delete(position);
				}
			}
		});

		return contentview;
	}

	/**
	 * Callbacks read this field when an event happens, so a listener set after rows are drawn
	 * still receives their events.
	 */
	public void setCartItemChangeListener(CartItemChangeListener cartItemChangeListener) {
		this.cartItemChangeListener = cartItemChangeListener;
	}
	

	/**
	 * Per-row cache of child views, stored as the row view's tag and reused each time the row is
	 * recycled.
	 */
	class HoldView {
		CheckBox checkbox;
		TextView tvname;
		TextView price;
		TextView number;
		TextView edit;
		TextView delete;
		EditText ednumber;
		RelativeLayout relativelayout;
		LinearLayout linearlayout;
		ImageView iv_minus;
		ImageView iv_plus;
		ImageView icon;
		/**
		 * Kept so the next bind of this row can remove it. An EditText keeps every watcher added
		 * to it, so without removal, old watchers would keep writing to earlier positions.
		 */
		TextWatcher numberWatcher;
	}
	
}
