/*
 * Fills each basket list row from a BasketItem array: name in bold, code, quantity, amount with
 * the currency sign, and a product image drawn through ImageLoader with a placeholder. Rows handed
 * back by the list are reused, and their child views are looked up once and kept in a
 * BasketItemHolder stored as the row's tag.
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

public class BasketAdapter extends ArrayAdapter<BasketItem> {
	
	Context context;
	int layoutResourceId;
	/**
	 * The same array passed to super; getView indexes it directly by position.
	 */
	BasketItem data[] = null;
	 
	public BasketAdapter(Context context, int layoutResourceId,
	BasketItem[] data) {
	super(context, layoutResourceId, data);
	this.layoutResourceId = layoutResourceId;
	this.context = context;
	this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	View row = convertView;
	BasketItemHolder holder = null;
	
	if(row == null)
	{
		// The context must be an Activity, because its inflater is taken through a cast.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		row = inflater.inflate(layoutResourceId, parent, false);
		
		holder = new BasketItemHolder();
		holder.p_img = (ImageView)row.findViewById(R.id.basket_item_img);
		holder.p_name = (TextView)row.findViewById(R.id.basket_item_name);
		holder.p_code = (TextView)row.findViewById(R.id.basket_item_code);
		holder.p_quantity = (TextView)row.findViewById(R.id.basket_item_quantity);
		holder.p_amount = (TextView)row.findViewById(R.id.basket_item_amount);
		
		// Storing the holder lets a reused row skip the findViewById lookups.
		row.setTag(holder);
	}
	else
	{
		holder = (BasketItemHolder)row.getTag();
	}	
	
	BasketItem sepetItem = data[position];
	holder.p_name.setText(sepetItem.ProductName);
	holder.p_code.setText(sepetItem.ProductCode);
	holder.p_quantity.setText(sepetItem.ProductQuantity);
	// For a ProductAmount of 12.5 the text becomes 12.5, a space, then the currency sign from
	// str_currency_char.
	holder.p_amount.setText(String.valueOf(sepetItem.ProductAmount) + " " + context.getResources().getString(R.string.str_currency_char));
	
	// The system download icon is passed as the placeholder for DisplayImage.
	int loader = android.R.drawable.stat_sys_download; 
	ImageLoader imgLoader = new ImageLoader(context);
	imgLoader.DisplayImage(sepetItem.ProductImage, loader, holder.p_img);	
	
	// Both fonts are loaded from assets for every row drawn, whether new or reused.
	Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
	Typeface tfbold = Typeface.createFromAsset(context.getAssets(), "OpenSans-Bold.ttf");
	   	  
	holder.p_name.setTypeface(tfbold);
	holder.p_code.setTypeface(tf);
	holder.p_quantity.setTypeface(tf);
	holder.p_amount.setTypeface(tf);  	 
	
	return row;
	}
	 
	static class BasketItemHolder
	{
		ImageView p_img;
		TextView p_name;
		TextView p_code;
		TextView p_quantity;
		TextView p_amount;
	}

}
