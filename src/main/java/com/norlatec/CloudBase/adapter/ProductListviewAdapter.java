/*
 * Binds cart GoodsItem rows with name, price, quantity, a selection checkbox and an edit mode.
 * Edit mode swaps the read-only quantity for minus, plus and a text field. Row actions change the
 * GoodsItem at that position and redraw through notifyDataSetChanged. Selection, leaving edit mode
 * and delete are reported to an optional CartItemChangeListener. getView reuses rows through a
 * ViewHodler tag and detaches the previous position's text watcher and checkbox listener before
 * rebinding.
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

import com.norlatec.CloudBase.bean.GoodsItem;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.CartItemChangeListener;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.ArrayList;
import java.util.List;

public class ProductListviewAdapter extends BaseAdapter{
	private Context context;
	private List<GoodsItem> proinf = new ArrayList<GoodsItem>();

	/**
	 * Optional; every call site checks it for null, so without one the row changes stay in the
	 * items only.
	 */
	private CartItemChangeListener cartItemChangeListener;

	class ViewHodler {
		ImageView icon, iv_plus, iv_minus;
		TextView tvname, price, number, edit,delete;
		RelativeLayout relativelayout;
		LinearLayout linearlayout;
		CheckBox checkbox;
		EditText ednumber;
		TextWatcher numberWatcher;
	}

	public ProductListviewAdapter(Context context) {
		this.context = context;
	}

	public void setCartItemChangeListener(
			CartItemChangeListener cartItemChangeListener) {
		this.cartItemChangeListener = cartItemChangeListener;
	}

	/**
	 * Replaces the list reference; the click handlers read proinf when clicked, so they act on the
	 * latest list.
	 */
	public void setData(List<GoodsItem> proinf) {
		this.proinf = proinf;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return proinf.size();
	}

	@Override
	public Object getItem(int position) {
		return proinf.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			// Inflates with the parent's context; the stored context is used only for image
			// downloads.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_listview_product, null);
			hodler.icon = (ImageView) convertView
					.findViewById(R.id.img_itemlist_product_1);
			hodler.tvname = (TextView) convertView
					.findViewById(R.id.text_itemlist_product_1);
			hodler.price = (TextView) convertView.findViewById(R.id.price_fangan);
			hodler.edit = (TextView) convertView.findViewById(R.id.edit_1);
			hodler.ednumber = (EditText) convertView.findViewById(R.id.et_num_1);
			hodler.iv_minus = (ImageView) convertView
					.findViewById(R.id.iv_minus_1);
			hodler.iv_plus = (ImageView) convertView
					.findViewById(R.id.iv_plus_1);
			hodler.number = (TextView) convertView.findViewById(R.id.num_1);
			hodler.relativelayout = (RelativeLayout) convertView
					.findViewById(R.id.relativelayout_1);
			hodler.linearlayout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_1);
			hodler.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox_1);
			hodler.delete = (TextView) convertView.findViewById(R.id.delete_1);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// detach listeners bound to the previous position of a recycled row
		if (hodler.numberWatcher != null) {
			hodler.ednumber.removeTextChangedListener(hodler.numberWatcher);
		}
		hodler.checkbox.setOnCheckedChangeListener(null);
		final GoodsItem info = proinf.get(position);
		hodler.tvname.setText(info.getProjectname());
		// Price is prefixed with "¥ " and quantity with "×", so num 3 shows "×3" and "3" in the
		// edit field.
		hodler.price.setText("¥ " + info.getPrice());
		hodler.number.setText("×" + info.getNum());
		// This setText runs while no watcher is attached, so binding does not write the value back
		// into the item.
		hodler.ednumber.setText(""+info.getNum());
		hodler.checkbox.setChecked(info.isSelect());

		// isEdit picks the visible block. Edit mode hides relativelayout, shows linearlayout and
		// sets the button's "done" label. Otherwise the reverse applies, with the "edit" label.
		if (proinf.get(position).isEdit()) {
			hodler.relativelayout.setVisibility(View.GONE);
			hodler.linearlayout.setVisibility(View.VISIBLE);
			hodler.edit.setText("完成");
		} else {
			hodler.relativelayout.setVisibility(View.VISIBLE);
			hodler.linearlayout.setVisibility(View.GONE);
			hodler.edit.setText("编辑");
		}

		// A download task starts on every bind, using WapConstant.IP as prefix, with the icon
		// drawable passed to the task.
		ImageDownloadTask task = new ImageDownloadTask(context);
		task.execute(WapConstant.IP + proinf.get(position).getProductimg(),
				hodler.icon, R.drawable.icon);

		// Toggles edit mode and redraws; calculate2 is called only when the toggle leaves edit
		// mode.
		hodler.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proinf.get(position).setEdit(!proinf.get(position).isEdit());
				notifyDataSetChanged();
				if (cartItemChangeListener != null
						&& !proinf.get(position).isEdit()) {
					cartItemChangeListener.calculate2(position);
				}
			}
		});

		hodler.iv_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus never goes below 1: num 1 stays 1, and num 5 becomes 4. info is the object
				// from proinf at bind time.
				if (info.getNum() <= 1) {
					proinf.get(position).setNum(1);
				} else {
					proinf.get(position).setNum(info.getNum() - 1);
				}
				notifyDataSetChanged();
			}
		});

		hodler.iv_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus caps at 9999: 9998 becomes 9999, and 9999 stays.
				if (info.getNum() >= 9999) {
					proinf.get(position).setNum(9999);
				} else {
					proinf.get(position).setNum(info.getNum() + 1);
				}
				notifyDataSetChanged();
			}
		});

		// The watcher is kept in the holder so the next bind of this view can remove it. Input that
		// is not an integer makes Integer.valueOf throw; empty input sets 0.
		hodler.ednumber.addTextChangedListener(hodler.numberWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on each keystroke, so typing 12 sets num to 1 and then to 12.
				if (s.toString().trim().length() > 0) {
					proinf.get(position).setNum(Integer.valueOf(s.toString()));
				}else{
					proinf.get(position).setNum(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Set after setChecked, and cleared before it above, so binding never fires a row's callback.
		hodler.checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stores the selection on the item before notifying, so calculate receives
						// the item with isSelect already updated.
						proinf.get(position).setSelect(isChecked);
						if (cartItemChangeListener != null) {
							cartItemChangeListener.calculate(proinf
									.get(position), isChecked);
						}
					}
				});

		// The item is not removed here; only its position is passed to the listener.
		hodler.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cartItemChangeListener != null) {
					cartItemChangeListener.delete(position);
				}
			}
		});
		return convertView;
	}
}
