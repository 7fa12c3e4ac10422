/*
 * Routes data binding lookups for the app module. collectDependencies returns the mappers of the
 * library and app modules. This mapper owns no layouts of its own and answers every binder request
 * with null, so bindings come from those dependencies.
 */
package com.github.kr328.clash;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper
{
	/**
	 * Empty table from layout id to an internal index. SparseIntArray.get yields 0 for an absent
	 * key, so the tag checks below run only for ids stored here.
	 */
	public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

	@Override
	public final List<DataBinderMapper> collectDependencies()
	{
		// The capacity matches the five mappers added below.
		ArrayList<DataBinderMapper> list = new ArrayList<>(5);
		list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		list.add(new com.github.kr328.clash.common.DataBinderMapperImpl());
		list.add(new com.github.kr328.clash.core.DataBinderMapperImpl());
		list.add(new com.github.kr328.clash.design.DataBinderMapperImpl());
		list.add(new com.github.kr328.clash.service.DataBinderMapperImpl());
		return list;
	}

	@Override
	public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId)
	{
		int i = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if (i > 0)
		{
			if (view.getTag() == null)
				throw new RuntimeException("view must have a tag");
		}
		return null;
	}

	@Override
	public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId)
	{
		if (views.length == 0)
			return null;
		int i = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if (i > 0)
		{
			if (views[0].getTag() == null)
				throw new RuntimeException("view must have a tag");
		}
		return null;
	}

	@Override
	public int getLayoutId(String tag)
	{
		return 0;
	}

	@Override
	public String convertBrIdToString(int localId)
	{
		// Id 0 is the catch-all field id, named "_all"; no other ids are known here.
		return localId == 0 ? "_all" : null;
	}
}
