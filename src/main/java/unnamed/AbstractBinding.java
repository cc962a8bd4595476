package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Binds a property at path on source to target bindings through Link listeners.
 */
public abstract class AbstractBinding<Th, T> extends TypedBinding<T> {

	/**
	 * Source object (the source object that is holding the property to observe). 
	 */
	protected Th source;
	
	/**
	 * Path of the property being bound. 
	 */
	protected String path;
	
	/**
	 * Should this binding needs to suspend the propagating changes.
	 */
	private boolean suspended = false;
	
	/**
	 * Source target's binding link.
	 */
	Link link;
	
	public AbstractBinding(Class<T> clazz, Th source, String path) {
		super(clazz);
		this.source = source;
		this.path = path;
	}
	
	/**
     * Applies a propagated value to the source property unless this binding is suspended.
     * @param n new value
     * @param seen already seen binding nodes
     */
	@Override
	protected void propagate(T n, java.util.Collection<Object> seen) {
		// Unlike propagateTo, this neither records this binding in seen nor notifies anyone.
		if(!suspended) {
			applyValue(n);
		}
	}
	
	/**
     * Applies the value directly to the source property unless this binding is suspended,
     * and marks this binding as seen.
     * @param n new value
     * @param seen already seen binding nodes
     */
	@Override
	public void propagateTo(Object n, Collection<Object> seen) {
		if(!suspended) {
			applyValue(n);
			// Recorded only when the value was applied, so Link's loop check relies on it.
			seen.add(this);
		}
	}
	
	/**
	 * Implements logic to apply a value to the source objects property directly.
	 * @param n New value.
	 */
	public abstract void applyValue(Object n);
	
	/**
	 * Gets the current value of the object being bound.
	 */
	@Override
	public abstract T getValue();
		
	/**
	 * Determines if and how a binding to the given target is allowed, and attaches it if so.
	 * @param target Target to evaluate.
	 * @return BindingMode that determines if and how the target is bound.
	 */
	public BindingMode bind(Context context, Binding<?> target) {
		BindingMode mode = null;
		
		// A null target gives NoBinding and attaches nothing.
		if(target == null) {
			mode = BindingMode.NoBinding;
		} else {
			// A TwoWayBinding target is always two-way, whatever its type.
			if (target instanceof TwoWayBinding) {
				mode = BindingMode.TwoWay;
			} else {
				mode = bindingModeFor(target.getType());
			}
			
			if(!mode.equals(BindingMode.NoBinding)) {
				attach(context, target, mode);
			}
		}
		return mode;
	}
	
	/**
	 * Attaches the specified target to the binding.
	 * @param context Runtime context
	 * @param target Target to attach
	 * @param mode The binding mode being attached.
	 */
	protected void attach(Context context, Binding<?> target, BindingMode mode) {
		
		// Only the latest link is kept in this field. Links made by earlier attach calls stay
		// registered on their targets.
		link = new Link(this, target);
		target.addListener(link);
				
		
		if(mode.equals(BindingMode.TwoWay)) {
			addListener(link);
		}
		
		// Initial sync pulls the target's value into the source. Putting the target in seen first
		// keeps notifyChanged from echoing back to it.
		Collection<Object> seen = new ArrayList<Object>();
		seen.add(target);
		propagateTo(target.getValue(), seen);
		notifyChanged(seen);
		
	}
	
	/**
	 * Determines if and how a conversion is allowed.
	 * @param targetType Target type to convert to.
	 * @return BindingMode that determines if and how the target is bound.
	 */
	protected BindingMode bindingModeFor(Class<?> targetType) {
		BindingMode result = BindingMode.NoBinding;
		
		// Same type gives TwoWay, a subtype gives OneWay. For example, a Number source with an
		// Integer target binds OneWay.
		if(getType() == targetType) {
			result = BindingMode.TwoWay;
		}
		else if(getType().isAssignableFrom(targetType)) {
			result = BindingMode.OneWay;
		}
		return result;
	}
	
	/**
	 * Internal link binding implementation.
	 */
	class Link implements BindingListener {
		
	    AbstractBinding<Th, T> owner;
		Binding<?> target;
		
		public Link(AbstractBinding<Th, T> owner, Binding<?> target) {
			this.owner = owner;
			this.target = target;
		}

		@Override
		public void onBindingChanged(Binding<?> subject,
				Collection<Object> seen) {
			if (subject == this.owner) {
				 target.propagateTo(subject.getValue(), seen);
			}
			else if(subject == this.target) {
				// Skips a binding already in seen, which ends cycles between linked bindings.
				if(!seen.contains(AbstractBinding.this)) {
					owner.propagateTo(subject.getValue(), seen);
					seen.add(this);
					seen.add(AbstractBinding.this);
					AbstractBinding.this.notifyChanged(seen);
				}
			}
		}	
	}
}
