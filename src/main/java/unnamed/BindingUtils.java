package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A convenience utility class for performing binding features on views.
 */
public class BindingUtils {

	/**
	 * Gets the attribute binding of the target view with the given name.
	 * @param view The target view
	 * @param name The attribute name
	 * @return The attribute binding, cached in the view's attribute map.
	 * @throws AttributeNotDefinedException If the view has no attribute with that name.
	 */
	public static AttributeBinding<?, ?> getAttributeBinding(View view, String name) throws AttributeNotDefinedException {
		AttributeMap map = getAttributeMap(view);

		AttributeBinding<?, ?> binding = null;

		// A cached binding wins, so the provider and BindingManager are asked once per name per
		// view.
		if(map.contains(name)) {
			binding = map.get(name);
		}
		else {
			// The view's own AttributeProvider comes before BindingManager.
			if (view instanceof AttributeProvider) {
				binding = ((AttributeProvider) view).getAttribute(name);
			}
			
			if(binding == null) {
				binding = BindingManager.getInstance().createAttributeBinding(view, name);
			}
			
			if(binding == null) {
				// Thrown only after both sources return null. Nothing is cached then, so the next
				// call tries both again.
				throw new AttributeNotDefinedException(String.format("The view of type '%s' does not have attribute '%s' defined. ", view.getClass().getSimpleName(), name));
			}
			else {
				map.put(name, binding);
			}
		}
		
		return binding;
	}
	
	/**
	 * Gets the targeted view's {@link BindingStore} instance, creating and tagging one if missing.
	 * @param view The target view.
	 * @return The view's binding store.
	 */
	public static BindingStore getBindingStore(View view) {
		BindingStore store = null;
		
		// The store lives in the view's single tag. Any other tag object is replaced, and a later
		// setTag by other code drops every binding on the view.
		Object map = view.getTag();
		if (map instanceof BindingStore) {
			store = (BindingStore)map;
		}
		else {
			store = new BindingStore();
			view.setTag(store);
		}
		
		return store;
	}
	
	/**
	 * Gets the attribute map for the target view.
	 * @param view The target view.
	 * @return The view's attribute map, created if missing.
	 */
	public static AttributeMap getAttributeMap(View view) {
		BindingStore store = getBindingStore(view);
		AttributeMap map = store.get(AttributeMap.class);
		
		if(map == null) {
			store.put(AttributeMap.class, map = new AttributeMap());
		}
		
		return map;
	}
	
	/**
	 * Sets the value store for the target view.
	 * @param view The target view.
	 * @param store The value store to set.
	 */
	public static void setValueStore(View view, ValueStore store) {
		BindingStore tagStore = getBindingStore(view);
		tagStore.put(ValueStore.class, store);
	}
	
	/**
	 * Gets the value store for the target view. A new {@link ValueStore} instance
	 * will be allocated if the view does not have one.
	 * @param view The target view.
	 * @return target view's value store. Will not be null.
	 */
	public static ValueStore getValueStore(View view) {
		// Creates the store on first use, then reads it back, so the result is never null.
		if(!getBindingStore(view).contains(ValueStore.class)) {
			setValueStore(view, new ValueStore());
		}
		
		return getBindingStore(view).get(ValueStore.class);
	}
		
	/**
	 * Inflates a layout with a cloned inflater whose factory collects the created views.
	 */
	public static InflatedView inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
		// Cloning keeps setFactory off the inflater shared through the context.
		LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
		
		ViewCollectorFactory viewFactory = new ViewCollectorFactory(inflater);		
		inflater.setFactory(viewFactory);
		
		InflatedView inflated = new InflatedView();
		inflated.root = inflater.inflate(layoutId, root, attachToRoot);
		// Holds only the views the factory saw while inflating this layout.
		inflated.views = viewFactory.getViews();
		
		return inflated;
	}
	
	/**
	 * Binds every collected view to the given object and returns the root view.
	 */
	public static View bindAll(Context context, InflatedView view, Object object) {
		// Every collected view is bound to the same object. The root is returned whether or not it
		// was collected.
		for(View v : view.views) {
			BindingManager.getInstance().bind(context, v, object);
		}
		return view.root;
	}
	
	public static class InflatedView {
		public View root;
		public ArrayList<View> views = new ArrayList<View>();
	}
}
