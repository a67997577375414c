/**
 * Stand-in for SugarAdapter (com.zhihu.android.sugaradapter, not served by any registry): a
 * RecyclerView adapter over a list of items of mixed classes. Each item is shown by the registered
 * SugarHolder whose type argument is its class: the adapter inflates the holder's @Layout, builds
 * the holder through its (View) constructor, sets its @Id fields and runs its nested
 * InjectDelegateImpl, tells the add() callback, and binds items with onBindData. With no
 * annotation processor, all of this is read by reflection.
 */
package com.zhihu.android.sugaradapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SugarAdapter extends RecyclerView.Adapter<SugarHolder> {

    public static final class Builder {

        private final List<?> mList;
        private final List<Entry> mEntries = new ArrayList<>();

        private Builder(@NonNull List<?> list) {
            mList = list;
        }

        @NonNull
        public static Builder with(@NonNull List<?> list) {
            return new Builder(list);
        }

        @NonNull
        public <SH extends SugarHolder> Builder add(@NonNull Class<SH> holderClass) {
            return add(holderClass, null);
        }

        @NonNull
        public <SH extends SugarHolder> Builder add(@NonNull Class<SH> holderClass,
                                                   @Nullable SugarHolder.OnCreatedCallback<SH> callback) {
            Layout layout = holderClass.getAnnotation(Layout.class);
            if (layout == null) {
                throw new IllegalArgumentException(holderClass.getName() + " has no @Layout");
            }
            mEntries.add(new Entry(holderClass, dataClassOf(holderClass), layout.value(), callback));
            return this;
        }

        @NonNull
        public SugarAdapter build() {
            return new SugarAdapter(mList, mEntries);
        }
    }

    private static final class Entry {
        final Class<? extends SugarHolder> holderClass;
        final Class<?> dataClass;
        final int layoutRes;
        final SugarHolder.OnCreatedCallback callback;

        Entry(Class<? extends SugarHolder> holderClass, Class<?> dataClass, int layoutRes,
              SugarHolder.OnCreatedCallback callback) {
            this.holderClass = holderClass;
            this.dataClass = dataClass;
            this.layoutRes = layoutRes;
            this.callback = callback;
        }
    }

    private final List<?> mList;
    private final List<Entry> mEntries;

    private SugarAdapter(List<?> list, List<Entry> entries) {
        mList = list;
        mEntries = entries;
    }

    @NonNull
    public List<?> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The view type is the index of the first holder whose data class fits the item.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = mList.get(position);
        for (int i = 0; i < mEntries.size(); i++) {
            if (mEntries.get(i).dataClass.isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No SugarHolder added for " + item.getClass().getName());
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public SugarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Entry entry = mEntries.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(entry.layoutRes, parent, false);
        SugarHolder holder;
        try {
            holder = entry.holderClass.getConstructor(View.class).newInstance(view);
            injectIds(holder, view);
            injectDelegate(holder, view);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make " + entry.holderClass.getName(), e);
        }
        if (entry.callback != null) {
            entry.callback.onCreated(holder);
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull SugarHolder holder, int position) {
        holder.bindData(mList.get(position));
    }

    private static void injectIds(SugarHolder holder, View view) throws IllegalAccessException {
        for (Class<?> c = holder.getClass(); c != null && c != SugarHolder.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Id id = field.getAnnotation(Id.class);
                if (id != null) {
                    field.setAccessible(true);
                    field.set(holder, view.findViewById(id.value()));
                }
            }
        }
    }

    private static void injectDelegate(SugarHolder holder, View view) throws ReflectiveOperationException {
        for (Class<?> nested : holder.getClass().getDeclaredClasses()) {
            if (nested.getSimpleName().equals("InjectDelegateImpl") && InjectDelegate.class.isAssignableFrom(nested)) {
                ((InjectDelegate) nested.getDeclaredConstructor().newInstance()).injectView(holder, view);
            }
        }
    }

    /**
     * The class T of the SugarHolder<T> the holder class extends.
     */
    private static Class<?> dataClassOf(Class<?> holderClass) {
        Type type = holderClass.getGenericSuperclass();
        while (type != null) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == SugarHolder.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
                return Object.class;
            }
            Class<?> raw = type instanceof ParameterizedType
                    ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
            type = raw.getGenericSuperclass();
        }
        return Object.class;
    }
}
