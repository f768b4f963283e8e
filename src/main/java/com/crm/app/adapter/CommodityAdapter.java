/*
 * Shows an agent's goods in a RecyclerView and lets the user edit a good's sort, selling price and
 * production date. A row's edit area is visible only when the good's isAllow flag is "1", and
 * tapping it opens a Stock_Dialog prefilled from that good. Confirming reads the edited values
 * from the dialog builder and posts them, with the user's sign and uid and the agent id, to the
 * goods update endpoint. A single wait dialog, built in the constructor, shows while the request
 * runs. On success the matching rows in the local list are patched and redrawn; the outcome is
 * reported through a TilteDialog, or a toast on network error.
 */
package com.crm.app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.entity.Agent;
import com.crm.app.utils.DialogHelp;
import com.crm.app.utils.ToastUtils;
import com.crm.app.utils.UIUtils;
import com.crm.app.widget.Stock_Dialog;
import com.crm.app.widget.TilteDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.List;

public class CommodityAdapter extends
		RecyclerView.Adapter<CommodityAdapter.CommodityHodler> {

	private Context context;
	private String agent_id;
	private LayoutInflater inflater;
	private List<Agent.agentItem> list;
	/**
	 * Built once per adapter and reused by every update request, so overlapping requests share it
	 * and the first reply dismisses it.
	 */
	private ProgressDialog waitDialog = null;

	public CommodityAdapter(Context context, List<Agent.agentItem> list,
			String agent_id) {
		this.context = context;
		this.list = list;
		this.agent_id = agent_id;
		inflater = LayoutInflater.from(context);
		waitDialog = DialogHelp.getWaitDialog(context, "正在修改中。。。。");
	}

	@Override
	public CommodityHodler onCreateViewHolder(ViewGroup parent, int viewType) {
		View m_View = inflater.inflate(R.layout.item_commodity, parent, false);
		CommodityHodler hodler = new CommodityHodler(m_View);
		return hodler;
	}

	@Override
	public void onBindViewHolder(CommodityHodler hodler, int position) {
		final Agent.agentItem bean = list.get(hodler.getAdapterPosition());
		// No image is requested for an empty thumbnail URL, and the row shows the cargo
		// placeholder. A failed load shows it too.
		if (!TextUtils.isEmpty(bean.getImg_thumb())) {
			Picasso.with(context).load(bean.getImg_thumb())
					.error(R.drawable.cargo).into(hodler.commodity_img);
		} else {
			// Cancelling any pending load for this recycled ImageView stops an earlier row's image
			// from arriving after the placeholder is set.
			Picasso.with(context).cancelRequest(hodler.commodity_img);
			hodler.commodity_img.setImageResource(R.drawable.cargo);
		}
		isAllow(bean.getIsAllow(), hodler.liner_compile);
		hodler.commodity_name.setText(bean.getName());
		hodler.commodity_stock.setText("库存: " + bean.getStock());
		hodler.sales_price.setText("¥" + bean.getPrice());
		hodler.market_price.setText("市场价:" + "¥" + bean.getPrice_cost());
		if (!TextUtils.isEmpty(bean.getProduction_time())) {
			hodler.produced_time.setText("生产日期:"
					+ bean.getProduction_time());
		} else {
			hodler.produced_time.setText("");
		}
		// The listener captures this row's bean, so the dialog is prefilled from the good bound
		// here. The price scope description is passed as the dialog's title argument.
		hodler.liner_compile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog(context, bean.getGoods_id(),
						bean.getProduction_time(), bean.getPrice(),
						bean.getPrice_cost(), bean.getPrice_scope_des(),
						bean.getSort());
			}
		});
	}

	public void isAllow(String type, View view) {
		// Only the exact string "1" shows the edit area; null or any other value hides it. The
		// literal-first equals needs no null check.
		if ("1".equals(type)) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	/**
	 * Replaces the list reference, so later loadData calls append into this new list, which the
	 * caller also holds.
	 */
	public void refareshData(List<Agent.agentItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends in place. With a null list this throws NullPointerException, whereas getItemCount
	 * treats null as empty.
	 */
	public void loadData(List<Agent.agentItem> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	class CommodityHodler extends RecyclerView.ViewHolder {
		private ImageView commodity_img;
		private TextView commodity_name;
		private TextView commodity_stock;
		private TextView sales_price;
		private TextView market_price; 
		private TextView produced_time;
		private View comment_view;
		private LinearLayout liner_compile;

		public CommodityHodler(View itemView) {
			super(itemView);
			commodity_img = (ImageView) itemView
					.findViewById(R.id.commodity_img);
			commodity_name = (TextView) itemView
					.findViewById(R.id.commodity_name);
			commodity_stock = (TextView) itemView
					.findViewById(R.id.commodity_stock);
			produced_time = (TextView) itemView
					.findViewById(R.id.produced_time);
			comment_view = itemView.findViewById(R.id.comment_view);
			sales_price = (TextView) itemView.findViewById(R.id.sales_price);
			market_price = (TextView) itemView.findViewById(R.id.market_price);
			liner_compile = (LinearLayout) itemView
					.findViewById(R.id.liner_compile);
		}
	}
	public List<Agent.agentItem> getList() {
		return list;
	}
	public void getDialog(Context context, String id, String time,
			String sellerprice, String marketplace, String title, String sort) {
		final Stock_Dialog.Builder builder = new Stock_Dialog.Builder(context,
				id, time, sellerprice, marketplace, title, sort);
		builder.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The values are read from the builder before the dialog is dismissed, then passed
				// to alter_price as the new sort, price and production time.
				String sorttext = builder.getSorttext();
				String sellprice = builder.getSellerprice();
				String timebuider = builder.getTimetext();
				String goods_id = builder.getId();
				dialog.dismiss();
				// 修改
				alter_price(goods_id, sorttext, sellprice, timebuider);
			}
		});
		builder.create().show();
	}

	public void alter_price(final String goods_id, final String sort,
			final String price, final String production_time) {
		waitDialog.show();
		CryptonyBean crypbean = GlobalApplication.getInstance()
				.getPerson(context);
		HashMap<String, String> params = new HashMap<String, String>();
		// The sign and uid come from the person stored in GlobalApplication. The request is tagged
		// with the context.
		params.put("sign", crypbean.getSign());
		params.put("uid", crypbean.getUid());
		params.put("agent_id", agent_id);
		params.put("goods_id", goods_id);
		params.put("sort", sort);
		params.put("price", price);
		params.put("production_time", production_time);
		new OkHttpRequest.Builder().url(Api.AGENT_GOODSUPDATE).params(params)
				.tag(context).post(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.showToast(context, R.string.No_network);
						waitDialog.dismiss();
					}

					@Override
					public void onResponse(String data) {
						waitDialog.dismiss();
						// Success is decided by UIUtils.isConnect on the raw body. Only then is
						// the local list patched, so a rejected update leaves the rows as they
						// were.
						if (UIUtils.isConnect(data) && data != null) {
							getDialog(context, "修改成功");
							alter(goods_id, price, production_time, sort);
						} else {
							getDialog(context, UIUtils.errorMsg(data));
						}
					}
				});
	}
	
	/**
	 * Patches every entry with the given goods id, not just the first, then redraws the whole
	 * list. The edited price becomes the value shown after ¥ in the sales price field.
	 */
	public void alter(String goodid, String price, String production_time, String sort) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getGoods_id().equals(goodid)) {
				list.get(i).setPrice(price);
				list.get(i).setProduction_time(production_time);
				list.get(i).setSort(sort);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * An overload of getDialog, separate from the edit dialog above. It shows a one-button notice
	 * titled 提示 with the given text.
	 */
	public void getDialog(Context context, String content) {
		TilteDialog.Builder builder = new TilteDialog.Builder(context);
		builder.setMessage(content);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
}
