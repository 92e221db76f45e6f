/*
 * Holds the route filter being edited and the loaded ports. init decodes the filter from JSON in
 * the launch intent and must run before prepareReturnIntent. requestData maps the ports to their
 * names and delivers them on the main thread. prepareReturnIntent overwrites every filter field
 * from the screen's strings, turning an empty string into null, and writes the filter back as JSON
 * under the same key.
 */
package com.dalrerio.jiayou.jiayou.main.route.routefilter;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.OtherAPI;
import com.dalrerio.jiayou.jiayou.model.Port;
import com.dalrerio.jiayou.jiayou.model.RouteListFilter;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;
import com.google.gson.Gson;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

final class RouteFilterPresenter extends BasePresenter<RouteFilterContract.View>
		implements RouteFilterContract.Presenter {
	private RouteListFilter filter;
	private List<Port> portList;

	@Override
	public void init(Intent intent) {
		String jsonString = intent.getStringExtra("key_route_list_filter");
		filter = new Gson().fromJson(jsonString, RouteListFilter.class);
	}

	@Override
	public void requestData() {
		OtherAPI.getPort()
				.map(new Func1<List<Port>, String[]>() {
					@Override
					public String[] call(List<Port> ports) {
						// Kept so that queryPortCode can turn a chosen name back into its code.
						portList = ports;
						String[] res = new String[ports.size()];
						for (int i = 0; i < ports.size(); i++) {
							res[i] = ports.get(i).getName();
						}
						return res;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new APIUtils.Result<String[]>() {
					@Override
					public void error(String msg) {
						// Results are dropped when the view is gone, so a late response does not
						// reach a closed screen.
						if (isViewAttached()) {
							getView().loadFailed(msg);
						}
					}

					@Override
					public void success(String[] body) {
						if (isViewAttached()) {
							getView().dataReceived(body);
						}
					}
		});
	}

	@Override
	public void prepareReturnIntent(Intent intent, String date, String daysStart, String daysEnd, String style, String port, String priceLow, String priceHigh) {
		if (!date.equals("")) {
			filter.setTripDate(date);
		} else {
			filter.setTripDate(null);
		}
		// An empty start clears both bounds; a start with a null end gives an open range.
		if (!daysStart.equals("")) {
			filter.setTripDaysStart(Integer.valueOf(daysStart));
			if (daysEnd != null) {
				filter.setTripDaysEnd(Integer.valueOf(daysEnd));
			} else {
				filter.setTripDaysEnd(null);
			}
		} else {
			filter.setTripDaysStart(null);
			filter.setTripDaysEnd(null);
		}
		if (!style.equals("")) {
			// The trip_with_team label maps to 1 and any other non-empty style maps to 2.
			filter.setTripModel(style.equals(getContext().getResources().getString(R.string.trip_with_team)) ? 1 : 2);
		} else {
			filter.setTripModel(null);
		}
		if (!port.equals("")) {
			filter.setDeptPortCode(queryPortCode(port));
		} else {
			filter.setDeptPortCode(null);
		}
		if (!priceLow.equals("")) {
			filter.setStartPrice(Double.valueOf(priceLow));
		} else {
			filter.setStartPrice(null);
		}
		if (!priceHigh.equals("")) {
			filter.setEndPrice(Double.valueOf(priceHigh));
		} else {
			filter.setEndPrice(null);
		}
		intent.putExtra("key_route_list_filter", new Gson().toJson(filter, RouteListFilter.class));
	}

	/**
	 * Returns the code of the first port with that name. It returns "" when ports have not loaded
	 * or no name matches, so an unknown port sets an empty code, not null.
	 */
	private String queryPortCode(String portName) {
		if (portList != null) {
			for (Port p : portList) {
				if (p.getName().equals(portName))
					return p.getCode();
			}
		}
		return "";
	}
}
