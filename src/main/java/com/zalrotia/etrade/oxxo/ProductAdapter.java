/*
 * Binds each ProductItem to a grid cell: the name, the price followed by the str_currency_char
 * string, and the image requested through ImageLoader with the system download icon shown
 * meanwhile. Cells are recycled through a holder stored in the row's tag, so findViewById runs
 * only when a new row is inflated.
 */
package com.zalrotia.etrade.oxxo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows ProductItem cells in the product grid, in the same form as BasketAdapter.
 */
public class ProductAdapter extends ArrayAdapter<ProductItem> {

	Context context;
	int layoutResourceId;
	ArrayList<ProductItem> data = null;

	public ProductAdapter(Context context, int layoutResourceId,
	ArrayList<ProductItem> data) {
	super(context, layoutResourceId, data);
	this.layoutResourceId = layoutResourceId;
	this.context = context;
	this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	View row = convertView;
	ProductItemHolder holder = null;

	if(row == null)
	{
		// The context must be an Activity, because the inflater is taken from it. Any other
		// Context makes this cast throw.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		row = inflater.inflate(layoutResourceId, parent, false);

		holder = new ProductItemHolder();
		holder.p_img = (ImageView)row.findViewById(R.id.product_item_img);
		holder.p_name = (TextView)row.findViewById(R.id.product_item_name);
		holder.p_amount = (TextView)row.findViewById(R.id.product_item_amount);

		row.setTag(holder);
	}
	else
	{
		holder = (ProductItemHolder)row.getTag();
	}

	ProductItem urunItem = data.get(position);
	holder.p_name.setText(urunItem.ProductName);
	// An amount of "12.50" is shown as "12.50 " followed by the currency sign from resources.
	holder.p_amount.setText(urunItem.ProductAmount + " " + context.getResources().getString(R.string.str_currency_char));

	int loader = android.R.drawable.stat_sys_download;
	// Each new ImageLoader wraps the library's single shared instance, and it initialises that
	// instance only the first time.
	ImageLoader imgLoader = new ImageLoader(context);
	imgLoader.DisplayImage(urunItem.ProductImage, loader, holder.p_img);

	// Both fonts are loaded from assets on every getView call, including calls for recycled rows.
	Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
	Typeface tfbold = Typeface.createFromAsset(context.getAssets(), "OpenSans-Bold.ttf");

	holder.p_name.setTypeface(tfbold);
	holder.p_amount.setTypeface(tf);

	return row;
	}

	static class ProductItemHolder
	{
		ImageView p_img;
		TextView p_name;
		TextView p_amount;
	}

}
