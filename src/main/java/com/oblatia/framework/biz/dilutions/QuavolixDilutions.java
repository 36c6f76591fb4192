package com.oblatia.framework.biz.dilutions;

/**
 * Entry point for filling ActivityExtra and FragmentArg fields. All calls share one
 * DilutionsInstrument and its per-class cache.
 */
public class QuavolixDilutions {
	private final DilutionsInstrument instrument;
	private static QuavolixDilutions instance;

	public static QuavolixDilutions getInstance() {
		if(instance == null){
			instance = new Builder().build();
		}
		return instance;
	}




	private static final class Builder{
		public Builder() {
			super();
		}
		public QuavolixDilutions build(){
			return new QuavolixDilutions();
		}
	}


	QuavolixDilutions(){
		
		this.instrument = new DilutionsInstrument();
	}


	/**
	 * Injects all annotated fields in the given object
	 *
	 * @param o to inject into
	 */
	public void inject(Object o){
		// Objects that are neither Activity nor Fragment are left unchanged.
		instrument.inject(o);
	}



	/**
	 * Injects annotated fields of the given object; behaves the same as
	 * {@link #inject(Object)}.
	 *
	 * @param viewHolder to inject into
	 */
	public void injectCompat(Object viewHolder){
		instrument.inject(viewHolder);
	}
}
