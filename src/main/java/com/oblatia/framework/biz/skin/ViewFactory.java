/*
 * Records, while a layout is inflated, which views set a background or text color from a resource
 * reference, so those attributes can be applied again later. The static from method keeps one
 * factory per context in a weak map. getLayoutInflater clones the context's inflater and installs
 * the factory on the clone. From then on, onCreateView builds each view and collectAttrs turns
 * every supported reference attribute into a MutableAttr, storing them in a MutableAttrHolder that
 * holds the view weakly. applyAttrs replays every recorded attribute, and applyAttrsToGroup
 * replays only those whose view lies under a given group.
 */
package com.oblatia.framework.biz.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.framework.biz.skin.attr.MutableAttr;
import com.oblatia.framework.biz.skin.attr.MutableAttrFactory;
import com.oblatia.framework.biz.skin.attr.MutableAttrHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ViewFactory implements LayoutInflater.Factory {
    private Context context;
    /**
     * Gains one holder for each inflated view that had at least one recordable attribute; nothing
     * here removes entries, and holders whose view was collected are skipped when applying.
     */
    private List<MutableAttrHolder> attrHolders = new ArrayList<MutableAttrHolder>();

    /**
     * Shared by all factories: each constructor overwrites it with the inflater of its own
     * context, so it belongs to the factory built last.
     */
    static LayoutInflater inflater;

    /**
     * One factory per context, so each screen keeps its own recorded attributes.
     */
    private static final Map<Context, ViewFactory> factories = new WeakHashMap<Context, ViewFactory>();

    /**
     * This factory's own inflater: a clone of the context's inflater with this factory set on it.
     */
    private LayoutInflater layoutInflater;

    public ViewFactory(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * The lock keeps two threads from making two factories for one context; SkinManager.setContext
     * is called only when a new factory is created and registered.
     */
    public static ViewFactory from(Context context) {
        synchronized (factories) {
            ViewFactory factory = factories.get(context);
            if (factory == null) {
                factory = new ViewFactory(context);
                factories.put(context, factory);
                SkinManager.getInstance().setContext(context);
            }
            return factory;
        }
    }

    /**
     * Same as from: returns the cached factory for the context or creates one.
     */
    public static ViewFactory getInstance(Context context) {
        return from(context);
    }

    /**
     * Every factory still alive, for SkinManager to re-apply their attributes.
     */
    static List<ViewFactory> getFactories() {
        synchronized (factories) {
            // A factory holds its context, so the weak keys of closed screens are dropped here.
            Iterator<Context> iterator = factories.keySet().iterator();
            while (iterator.hasNext()) {
                Context key = iterator.next();
                // Only finishing activities are removed eagerly; any other context stays until its
                // weak key is cleared.
                if (key instanceof Activity && ((Activity) key).isFinishing()) {
                    iterator.remove();
                }
            }
            // A copy is returned, so callers iterate a snapshot rather than the live map values.
            return new ArrayList<ViewFactory>(factories.values());
        }
    }

    /**
     * The inflater whose views have their skin attributes recorded by this factory.
     */
    public LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            // Built once and cached; the clone lets the factory be set without changing the
            // inflater obtained from the context itself.
            layoutInflater = LayoutInflater.from(context).cloneInContext(context);
            try {
                layoutInflater.setFactory(this);
            } catch (IllegalStateException e) {
                // The context's inflater already carries a factory: inflate without recording.
                e.printStackTrace();
            }
        }
        return layoutInflater;
    }

    /**
     * Ignores this instance and uses, or creates, the factory registered for the given context.
     */
    public LayoutInflater getLayoutInflater(Context context) {
        return from(context).getLayoutInflater();
    }

    /**
     * Null until any ViewFactory has been constructed; afterwards it is the inflater of the most
     * recently created factory.
     */
    public static LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // If createView returns null, the inflater creates the view itself.
        View view = createView(name, context, attrs);
        collectAttrs(context, view, attrs);
        return view;
    }

    /**
     * Records the view's resource-backed attributes that can be re-applied later.
     */
    private void collectAttrs(Context context, View view, AttributeSet attrs) {
        List<MutableAttr> attrList = new ArrayList<MutableAttr>();
        for (int i = 0; i < attrs.getAttributeCount(); ++i) {
            String attributeName = attrs.getAttributeName(i);
            String attributeValue = attrs.getAttributeValue(i);

            // Only names matching a TYPE real name qualify, and only reference values, which the
            // parser reports as "@" and a decimal id, so "@123" gives id 123.
            if (MutableAttr.isSupported(attributeName) && attributeValue.startsWith("@")) {
                try {
                    int id = Integer.parseInt(attributeValue.substring(1));
                    // The entry and type names come from these resources, and the type name, such
                    // as "color" or "drawable", later decides how the attribute is applied.
                    String entryName = context.getResources().getResourceEntryName(id);
                    String typeName = context.getResources().getResourceTypeName(id);
                    MutableAttr mutableAttr = MutableAttrFactory.create(context.getResources(), attributeName, id, entryName, typeName);
                    if (mutableAttr != null) {
                        attrList.add(mutableAttr);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // A view with no recordable attribute gets no holder.
        if (!attrList.isEmpty()) {
            MutableAttrHolder mutableAttrHolder = new MutableAttrHolder(view, attrList);
            attrHolders.add(mutableAttrHolder);
        }
    }

    @Nullable
    private View createView(String name, Context context, AttributeSet attrs) {
        View view = null;
        // The inflater doing this inflation, so views get the context it inflates with.
        LayoutInflater inflater = layoutInflater != null ? layoutInflater : ViewFactory.inflater;

        try {
            // Names without a package are looked up in the framework packages
            if (-1 == name.indexOf('.')) {
                // Only the bare name "View" is tried under android.view.; any other bare name is
                // tried under android.widget. first.
                if ("View".equals(name)) {
                    view = inflater.createView(name, "android.view.", attrs);
                }
                if (view == null) {
                    view = inflater.createView(name, "android.widget.", attrs);
                }
                if (view == null) {
                    view = inflater.createView(name, "android.webkit.", attrs);
                }
            } else {
                // A fully qualified class name is passed with no prefix.
                view = inflater.createView(name, null, attrs);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Returns the live list, not a copy, so callers' changes affect later applyAttrs calls.
     */
    public List<MutableAttrHolder> getAttrHolders() {
        return attrHolders;
    }

    /**
     * For each holder whose view is still reachable, every recorded attribute is applied to it in
     * recording order.
     */
    public void applyAttrs() {
        for (MutableAttrHolder attrHolder : attrHolders) {
            if (attrHolder.viewRef.get() != null) {
                List<MutableAttr> attrs = attrHolder.attrs;
                if (attrs != null && !attrs.isEmpty()) {
                    for (MutableAttr attr : attrs) {
                        attr.apply(attrHolder.viewRef.get());
                    }
                }
            }
        }
    }

    /**
     * Gathers the group and all its descendants into a set, then applies only holders whose view
     * is in that set; it returns true whatever was applied.
     */
    public boolean applyAttrsToGroup(ViewGroup viewGroup) {
        Set<View> views = new HashSet<>();
        collectViews(views, viewGroup);

        for (MutableAttrHolder attrHolder : attrHolders) {
            if (attrHolder.viewRef.get() != null && views.contains(attrHolder.viewRef.get())) {
                List<MutableAttr> attrs = attrHolder.attrs;
                if (attrs != null && !attrs.isEmpty()) {
                    for (MutableAttr attr : attrs) {
                        attr.apply(attrHolder.viewRef.get());
                    }
                }
            }
        }
        return true;
    }

    /**
     * Depth-first and recursive, adding the group itself: a group holding a layout with two text
     * views yields four views.
     */
    public void collectViews(Set<View> views, ViewGroup viewGroup) {
        views.add(viewGroup);
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View child = viewGroup.getChildAt(i);
            views.add(child);
            if (child instanceof ViewGroup) {
                collectViews(views, (ViewGroup) child);
            }
        }
    }
}
