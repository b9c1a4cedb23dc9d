/*
 * Builds a grid of service tiles from HomePageBean entries and routes a tap to the screen chosen
 * by the entry's function code and function type. Each tile shows the title and an icon. For icon
 * type "2" the icon is loaded from getIconUrl through SetImageGrobal; otherwise a built-in
 * drawable is picked by function code, and a marker appears when the open flag is "1". The
 * function code is written into the row's item_txt view. The click handler reads it back and
 * passes it to check. check finds the first bean with that code, then starts a screen, opens
 * CommenActivity with the bean's URL and title, or calls the onGridClickListener.
 */
package com.zalroro.hrcloudsp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.HomePageBean;
import com.zalroro.hrcloudsp.activity.medicalwisdom.CommenActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.DoctorIntroduceActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.GarageManagementActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.HospitalGuideActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.HospitalSericeActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import java.util.List;

public class MoreServiceAdapter extends RCAdapter {

	/**
	 * The caller's list, read at bind and click time; check searches this same list.
	 */
	private final List<HomePageBean> list;

	private Context context;
	private static final String MediceCareService = "41";
	/**
	 * Receives the tap for code ANDROIDXT004 with type "1". When it is null, that tap does
	 * nothing.
	 */
	private onGridClickListener listener;

	public MoreServiceAdapter(Context context, List<HomePageBean> list,
			onGridClickListener listener) {
		super(context);
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_service_adapter_layout,
					parent, false);
			holder.itemLay = (RelativeLayout) convertView
					.findViewById(R.id.itemlay);
			holder.homepage_item_img = (ImageView) convertView
					.findViewById(R.id.homepage_item_img);
			holder.homepage_item_text = (TextView) convertView
					.findViewById(R.id.homepage_item_text);
			holder.item_funcode = (TextView) convertView
					.findViewById(R.id.item_funcode);
			holder.item_funtype = (TextView) convertView
					.findViewById(R.id.item_funtype);
			holder.item_url = (TextView) convertView.findViewById(R.id.item_url);
			holder.item_txt = (TextView) convertView.findViewById(R.id.item_txt);
			holder.unOpenImg = (ImageView) convertView.findViewById(R.id.unOpenImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String iText = list.get(position).getFunctionTitle();
		holder.homepage_item_text.setText(iText);

		// Hidden first so a recycled tile that showed the marker hides it, unless this entry's
		// open flag is "1".
		holder.unOpenImg.setVisibility(View.GONE);
		// getIconType and getOpenFlag are called without null checks, so both must be non-null for
		// every entry. For type "2" the icon comes from the URL, with 0 passed as the fallback
		// resource.
		if (list.get(position).getIconType().equals("2")) {
			String iImg = list.get(position).getIconUrl();
			SetImageGrobal.setImage(holder.homepage_item_img, iImg,
					RamDataGrobal.getDownloadDir(),0);
			if(list.get(position).getOpenFlag().equals("1")){
				holder.unOpenImg.setVisibility(View.VISIBLE);
			}
		} else {
			// Built-in icons are set as the view background, not the image source, and are chosen
			// by function code. Any code not listed, null included, falls back to yygh_grid.
			if ("ANDROIDXT003".equals(list.get(position).getFunctionCode())) {
				holder.homepage_item_img.setBackgroundResource(R.drawable.yyzn_grid);
			} else if ("ANDROIDXT007".equals(list.get(position).getFunctionCode())) {
				holder.homepage_item_img.setBackgroundResource(R.drawable.zyxx_grid);
			} else if ("ANDROIDXT004".equals(list.get(position).getFunctionCode())) {
				holder.homepage_item_img.setBackgroundResource(R.drawable.yyzx_grid);
			} else if ("ANDROIDXT008".equals(list.get(position).getFunctionCode())) {
				holder.homepage_item_img.setBackgroundResource(R.drawable.jyfw_grid);
			} else if ("ANDROIDXT005".equals(list.get(position).getFunctionCode())) {
				holder.homepage_item_img.setBackgroundResource(R.drawable.zjjs_grid);
			}else if ("ANDROIDXT010".equals(list.get(position).getFunctionCode())) {
				holder.homepage_item_img.setBackgroundResource(R.drawable.mzbd_grid);
			}
			else if ("ANDROIDXT011".equals(list.get(position).getFunctionCode())) {
				holder.homepage_item_img.setBackgroundResource(R.drawable.cwgl_grid);
			}else if ("ANDROIDXT006".equals(list.get(position).getFunctionCode())) {
				holder.homepage_item_img.setBackgroundResource(R.drawable.rjss_grid);
			}
			else if ("ANDROIDXT009".equals(list.get(position).getFunctionCode())) {
				holder.homepage_item_img.setBackgroundResource(R.drawable.ksys_grid);
			}  else {
				holder.homepage_item_img.setBackgroundResource(R.drawable.yygh_grid);
			}
			
			if(list.get(position).getOpenFlag().equals("1")){
				holder.unOpenImg.setVisibility(View.VISIBLE);
			}
		}

		// item_funcode, item_funtype and item_url mirror the bean's fields; the click handler
		// reads back only item_txt.
		holder.item_funcode
				.setText(list.get(position).getFunctionCode());
		holder.item_funtype.setText(list.get(position).getFunctionType());
		holder.item_url.setText(list.get(position).getIconUrl());
		holder.item_txt.setText(list.get(position).getFunctionCode());
		// The handler takes the code from the tapped view's holder, so it follows the entry the
		// row was last bound to.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				String txt = holder.item_txt.getText().toString();
				if (StringUtil.isNotEmpty(txt)) {
					check(txt);
				}
			}
		});
		return convertView;
	}

	/**
	 * Walks the list in order and acts only on the first bean whose function code equals code,
	 * skipping beans with an empty code. For the match, type "1" opens that code's own screen and
	 * type "2" opens CommenActivity with the bean's URL and title. Any other type, or a code with
	 * no branch, does nothing. Example: ANDROIDXT009 with type "1" starts DoctorIntroduceActivity.
	 * Every start casts mContext to Activity, so the adapter must be built with an Activity.
	 */
	public void check(String code) {
		for (HomePageBean pagebean : list) {
			if (!StringUtil.isNotEmpty(pagebean.getFunctionCode()))
				continue;
			if (pagebean.getFunctionCode().equals(code)) {
				if (code.equals("ANDROIDXT003")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						Intent intent = new Intent(mContext,
								HospitalGuideActivity.class);
						((Activity) mContext).startActivity(intent);
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						Intent intent = new Intent(mContext,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						((Activity) mContext).startActivity(intent);
					}
				} else if (code.equals("ANDROIDXT004")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						// This code has no screen of its own here; the host decides through the
						// listener what the tap opens.
						if (listener != null) {
							listener.onHospitalConsultationClickListener();
						}
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						Intent intent = new Intent(mContext,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						((Activity) mContext).startActivity(intent);
					}
				} else if (code.equals("ANDROIDXT008")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						Intent i = new Intent(mContext,
								HospitalSericeActivity.class);
						((Activity) mContext).startActivity(i);
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						Intent intent = new Intent(mContext,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						((Activity) mContext).startActivity(intent);
					}
				}else if (code.equals("ANDROIDXT009")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						((Activity) mContext).startActivity(new Intent(mContext,
								DoctorIntroduceActivity.class));
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						Intent intent = new Intent(mContext,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						((Activity) mContext).startActivity(intent);
					}
				}else if (code.equals("ANDROIDXT006")) {
					// Only the web page variant is handled here
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						Intent intent = new Intent(mContext,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						((Activity) mContext).startActivity(intent);
					}
				}else if (code.equals("ANDROIDXT011")) {
					// ANDROIDXT011 with type "1" goes to GarageManagementActivity. Codes
					// ANDROIDXT005, ANDROIDXT007 and ANDROIDXT010 have icons above but no branch
					// here, so a tap on them starts nothing.
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						((Activity) mContext).startActivity(new Intent(mContext,
								GarageManagementActivity.class));
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						Intent intent = new Intent(mContext,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						((Activity) mContext).startActivity(intent);
					}
				}
				// Stops after the first match even when no branch acted on it, so a later bean
				// with the same code and a usable type is never tried.
				break;
			}
		}
	}

	/**
	 * Implemented by the host to handle the ANDROIDXT004 tap with function type "1".
	 */
	public interface onGridClickListener {
		void onHospitalConsultationClickListener();
	}

	/**
	 * Stored as each tile's tag; the click handler casts the tag back to this type, so nothing
	 * else may replace it.
	 */
	class ViewHolder {
		RelativeLayout itemLay;
		ImageView homepage_item_img;
		TextView homepage_item_text;
		ImageView unOpenImg;
		TextView item_funcode;
		TextView item_funtype;
		TextView item_url;
		TextView item_txt;
	}

}
