/*
 * Shows a bottom dialog with three linked wheels that pick a province, a city and a district from
 * a nested AreaBean tree, where each node's getCity() holds its children. Choosing a province
 * refills the city wheel, and choosing a city refills the district wheel. When the chosen node has
 * no child list, its id goes to the OnAreaListener with 0 for a province or 1 for a city. The
 * chosen indexes are kept in the three position fields. setData, setOnAreaListener and
 * setOnClickListener must be called before showing, because view creation and setUiBeforShow read
 * them.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.landerex.opera.R;
import com.landerex.opera.bean.AreaBean;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class AddressDialog extends BottomBaseDialog<AddressDialog> {

    /**
     * 取消
     */
    private TextView tv_cancel;

    /**
     * 确定
     */
    private TextView tv_submit;

    /**
     * 省份
     */
    private LoopView pv_province;

    /**
     * 地市
     */
    private LoopView pv_city;

    /**
     * 区县
     */
    private LoopView pv_area;

    /**
     * 省份
     */
    private List<AreaBean> areas;

    /**
     * 记录
     */
    private int provincePosition;

    /**
     * 记录
     */
    private int cityPosition;

    /**
     * 记录
     */
    private int areaPosition;

    /**
     * 监听
     */
    private OnAreaListener onAreaListener;

    /**
     * 监听
     */
    private View.OnClickListener onClickListener;

    public AddressDialog(Context context){
        super(context);
    }

    @Override
    public View onCreateView() {
        // Keeps the window from resizing or panning when a soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        View inflate = View.inflate(getContext(), R.layout.dialog_address, null);
        tv_cancel = inflate.findViewById(R.id.tv_cancel);
        tv_submit = inflate.findViewById(R.id.tv_submit);
        pv_province = inflate.findViewById(R.id.pv_province);
        pv_city = inflate.findViewById(R.id.pv_city);
        pv_area = inflate.findViewById(R.id.pv_area);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The submit listener is read once here, so it has to be set before the view is created; a
        // later setOnClickListener call does not reach the button.
        tv_submit.setOnClickListener(onClickListener);
        pv_province.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                provincePosition = i;
                // A province with a city list rebuilds the city wheel and, through refreshCity,
                // the district wheel, both reset to index 0; a province without a list is reported
                // at once with level 0.
                if(areas.get(i).getCity() != null){
                    refreshCity();
                }else{
                    onAreaListener.change(areas.get(i).getId(), 0);
                }
            }
        });
        pv_city.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                cityPosition = i;
                // Looks up the chosen city under the province recorded in provincePosition; that
                // city's child list decides between refilling the district wheel and reporting the
                // city id with level 1.
                if(areas.get(provincePosition).getCity().get(i).getCity() != null){
                    refreshArea();
                }else{
                    onAreaListener.change(areas.get(provincePosition).getCity().get(i).getId(), 1);
                }
            }
        });
        pv_area.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // District picks are only recorded; no listener call is made for them.
                areaPosition = i;
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // setData must be called before showing, because a null areas list throws here. The first
        // province is selected by default and the lower wheels follow from it, or, as in the
        // province listener, its id goes to the listener when it has no city list yet.
        List<String> provinces = new ArrayList<>();
        for(AreaBean area: areas){
            provinces.add(area.getName());
        }
        pv_province.setItems(provinces);
        pv_province.setInitPosition(0);
        provincePosition = 0;
        if(areas.get(0).getCity() != null){
            refreshCity();
        }else{
            onAreaListener.change(areas.get(0).getId(), 0);
        }
    }

    public void setData(List<AreaBean> provinces){
        this.areas = provinces;
    }

    public void setOnAreaListener(OnAreaListener onAreaListener) {
        this.onAreaListener = onAreaListener;
    }

    public void refreshCity() {
        List<String> citys = new ArrayList<>();
        // Reads the province wheel's current selection, not provincePosition. Example: if province
        // 2 holds cities A and B, the city wheel shows A and B, cityPosition becomes 0, and
        // refreshArea then works from A.
        List<AreaBean> city = areas.get(pv_province.getSelectedItem()).getCity();
        for(AreaBean area: city){
            citys.add(area.getName());
        }
        pv_city.setItems(citys);
        pv_city.setInitPosition(0);
        cityPosition = 0;
        refreshArea();
    }

    public void refreshArea() {
        AreaBean city = areas.get(pv_province.getSelectedItem()).getCity().get(pv_city.getSelectedItem());
        if(city.getCity() == null){
            onAreaListener.change(areas.get(pv_province.getSelectedItem()).getCity().get(pv_city.getSelectedItem()).getId(), 1);
        }else{
            // Inside this branch the local list named areas hides the areas field.
            List<String> areas = new ArrayList<>();
            for(AreaBean area: city.getCity()){
                areas.add(area.getName());
            }
            pv_area.setItems(areas);
            pv_area.setInitPosition(0);
            // Only this branch resets areaPosition; for a city without children the district wheel
            // and areaPosition keep their earlier values.
            areaPosition = 0;
        }
    }

    public List<AreaBean> getAreas() {
        return areas;
    }

    public int getProvincePosition() {
        return provincePosition;
    }

    /**
     * The position setters change only the stored index, not the wheels' selections.
     */
    public void setProvincePosition(int provincePosition) {
        this.provincePosition = provincePosition;
    }

    public int getCityPosition() {
        return cityPosition;
    }

    public void setCityPosition(int cityPosition) {
        this.cityPosition = cityPosition;
    }

    public int getAreaPosition() {
        return areaPosition;
    }

    public void setAreaPosition(int areaPosition) {
        this.areaPosition = areaPosition;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
