/*
 * Shows CountryInfo items in item_country_code rows, putting each name and code into two text
 * views. The count constructor fills the adapter with that many default-built CountryInfo
 * placeholders, and the no-argument constructor passes null as the initial data.
 */
package com.quavitor.chao.widget.country;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends BaseQuickAdapter<CountryInfo, BaseViewHolder> {

    public CountryAdapter(int count) {
        super(R.layout.item_country_code, getSampleData(count));
    }

    public CountryAdapter() {
        super(R.layout.item_country_code, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryInfo item) {
        helper.setText(R.id.tvName, item.getName());
        helper.setText(R.id.tvCode, item.getCode());
    }

    /**
     * A zero or negative length gives an empty list.
     */
    public static List<CountryInfo> getSampleData(int lenth) {
        List<CountryInfo> list = new ArrayList<>();
        for (int i = 0; i < lenth; i++) {
            CountryInfo info = new CountryInfo();
            list.add(info);
        }
        return list;
    }
}
