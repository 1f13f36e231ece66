/*
 * Provides a dialog fragment that the user cannot cancel, showing an optional icon, a message and
 * two buttons. Callers configure it with chained setters before showing it. onCreateView inflates
 * the layout and binds its views, and onViewCreated then copies the stored fields onto those
 * views. On recreation, onSaveInstanceState packs the fields into a nested MyData parcel under
 * "myData", and onViewCreated reads it back. That is why the button listener types must be
 * Parcelable.
 */
package com.aldatia.auth.util;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatia.toollist_three.tool.NPToolUtils;

public class NPCustomDialogFragment extends DialogFragment
{
	
	/**
	 * Returns an empty fragment. Icon, message, button texts and listeners all come from the
	 * setters.
	 */
	public static NPCustomDialogFragment newInstance() {
		return new NPCustomDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("NPCustomDialogFragment", "onCreate");
		
		// Back presses and outside touches do not close the dialog. It closes through dismiss(),
		// which the positive button's handler calls.
		setCancelable(false); // 無法被取消
	}

	private LinearLayout bgLayout = null;
	private ImageView imgIcon = null;
	private TextView tvContent = null;
	private Button btnR;
	private Button btnL;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d("NPCustomDialogFragment", "onCreateView");
		// The layout and view IDs are obtained from name strings through NPUtil rather than from
		// generated R constants.
		View v = inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_custom_fragment_dialog"), container, false);
		bgLayout = v.findViewById(NPUtil.getIDFromID(getActivity(), "np_layout"));
		// The background drawable is also resolved by name, here through NPToolUtils.
		bgLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_custom_bg_dialog")));
		
		imgIcon = v.findViewById(NPUtil.getIDFromID(getActivity(), "np_icon"));
		tvContent = v.findViewById(NPUtil.getIDFromID(getActivity(), "np_content"));
		tvContent.setTextColor(Color.BLACK);
		btnR=v.findViewById(NPUtil.getIDFromID(getActivity(), "np_r_button"));
		btnL=v.findViewById(NPUtil.getIDFromID(getActivity(), "np_l_button"));
		// The window title is removed and the window background made transparent, so only the
		// background set on np_layout is visible around the content.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return v;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("NPCustomDialogFragment", "onViewCreated");
    	// On recreation the parcel restores the field values, since a new instance starts with the
    	// defaults. On first creation the values set by the setters are used as they stand.
    	if (savedInstanceState != null) {
    		MyData mMyData = savedInstanceState.getParcelable("myData");
    		// The restored Bitmap is rewrapped in a BitmapDrawable bound to the activity's
    		// resources.
    		icon=mMyData.getIcon()==null ? null : new BitmapDrawable(getActivity().getResources(), mMyData.getIcon());
    		Ltxt=mMyData.getLtxt();
    		Rtxt=mMyData.getRtxt();
    		message=mMyData.getMessage();
    		negativeButtonListener=mMyData.getNegativeButtonListener();
    		positiveButtonListener=mMyData.getPositiveButtonListener();
    	}
    	
    	if (icon!=null)
    		imgIcon.setBackground(icon);
    	
        // message, Ltxt and Rtxt must be non-null here. An empty string leaves the text defined in
        // the layout in place.
        if (!message.equals("")) {
        	tvContent.setText(message);
        	// Makes any link spans in the message clickable.
        	tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    	
    	if (!Ltxt.equals(""))
    		btnL.setText(Ltxt);
    	if (!Rtxt.equals(""))
    		btnR.setText(Rtxt);
    	
    	// Without a listener the right button gets no click handler from this code.
    	if (positiveButtonListener!=null)
    	{
    		btnR.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// The dialog is dismissed before the caller's listener runs.
    				dismiss();
    				positiveButtonListener.onClick(v);
    			}
    		});
    	}
    	
    	if (negativeButtonListener!=null)
    	{
    		btnL.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// The left button does not dismiss. The dialog stays open unless the listener
    				// closes it.
    				negativeButtonListener.onClick(v);
    			}
    		});
    	}
    }
	

	/**
	 * Empty strings mean "keep the layout's own text", and a null icon means "keep the layout's
	 * icon".
	 */
	private BitmapDrawable icon = null;
	private CharSequence message= "";
	private String Ltxt= "";
	private String Rtxt= "";
	
	private onPositiveButtonListener positiveButtonListener=null;
	private onNegativeButtonListener negativeButtonListener=null;
	/**
	 * Both listener types extend Parcelable so they can travel in the saved-state bundle.
	 * Implementations therefore need their own Parcelable support.
	 */
	public interface onPositiveButtonListener extends Parcelable {
    	public void onClick(View v);
	}
	public interface onNegativeButtonListener extends Parcelable {
    	public void onClick(View v);
	}
    
    
    
    /**
     * Each setter returns this for chaining. Values take effect only in onViewCreated, so they
     * must be set before the view is created.
     */
    public NPCustomDialogFragment setIcon(BitmapDrawable icon) {
    	this.icon=icon;
    	return this;
    }

    public NPCustomDialogFragment setMessage(CharSequence message) {
    	this.message=message;
    	return this;
    }
    /**
     * "Positive" maps to the right button (Rtxt, btnR) and "negative" to the left one (Ltxt,
     * btnL).
     */
    public NPCustomDialogFragment setPositiveButtonTxt(String s) {
    	this.Rtxt=s;
    	return this;
    }
    public NPCustomDialogFragment setNegativeButtonTxt(String s) {
    	this.Ltxt=s;
    	return this;
    }
    public NPCustomDialogFragment setPositiveButtonListener(onPositiveButtonListener surelistener) {
    	this.positiveButtonListener=surelistener;
    	return this;
    }
    public NPCustomDialogFragment setNegativeButtonListener(onNegativeButtonListener surelistener) {
    	this.negativeButtonListener=surelistener;
    	return this;
    }
    
	
	
    /**
     * These lifecycle overrides only add log output around the superclass behaviour.
     */
    @Override
    public void onPause() {
        super.onPause();
		Log.d("NPCustomDialogFragment", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
		Log.d("NPCustomDialogFragment", "onStop");
    }
    @Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("NPCustomDialogFragment", "onDestroy");
	}
	

    
    /**
     * Parcelable snapshot of the dialog's content. It exists because BitmapDrawable and a bare
     * CharSequence field cannot go into a Bundle directly.
     */
    static class MyData implements Parcelable
    {
    	private Bitmap icon = null;
    	private CharSequence message= "";
    	private String Ltxt= "";
    	private String Rtxt= "";
    	
    	private onPositiveButtonListener positiveButtonListener=null;
    	private onNegativeButtonListener negativeButtonListener=null;
    	
		public void setIcon(Bitmap icon) {
			this.icon=icon;
		}
		public Bitmap getIcon() {
			return icon;
		}
		public void setMessage(CharSequence message) {
			this.message=message;
		}
		public CharSequence getMessage() {
			return message;
		}
		public void setLtxt(String Ltxt) {
			this.Ltxt=Ltxt;
		}
		public String getLtxt() {
			return Ltxt;
		}
		public void setRtxt(String Rtxt) {
			this.Rtxt=Rtxt;
		}
		public String getRtxt() {
			return Rtxt;
		}
		public void setPositiveButtonListener(onPositiveButtonListener positiveButtonListener) {
			this.positiveButtonListener=positiveButtonListener;
		}
		public onPositiveButtonListener getPositiveButtonListener() {
			return positiveButtonListener;
		}
		public void setNegativeButtonListener(onNegativeButtonListener negativeButtonListener) {
			this.negativeButtonListener=negativeButtonListener;
		}
		public onNegativeButtonListener getNegativeButtonListener() {
			return negativeButtonListener;
		}
		@Override
		public int describeContents() {
			// Returns 0 because the parcel is declared to carry no file descriptors.
			return 0;
		}
		@Override
		public void writeToParcel(Parcel out, int flags) {
			// The icon may be null, so it is written as a Parcelable. The message is written via
			// toString, so its spans, including links, do not survive a restore.
			out.writeParcelable(icon, flags);
			out.writeString(message.toString());
			out.writeString(Ltxt);
			out.writeString(Rtxt);
			out.writeParcelable(positiveButtonListener,flags);
			out.writeParcelable(negativeButtonListener,flags);
		}
		
		/**
		 * Fields are read back in exactly the order writeToParcel writes them. Reordering one side
		 * without the other would mismatch every field after the change.
		 */
		public static final Parcelable.Creator<MyData> CREATOR=new Creator<MyData>() {

			@Override
			public MyData[] newArray(int size) {
				return new MyData[size];
			}

			@Override
			public MyData createFromParcel(Parcel in) {
				MyData data=new MyData();
				// The class loader is passed so that readParcelable can instantiate the stored
				// Bitmap.
				data.setIcon(in.readParcelable(Bitmap.class.getClassLoader()));
				data.setMessage(in.readString());
				data.setLtxt(in.readString());
				data.setRtxt(in.readString());
				// Listener implementations are unmarshalled through the interface's class loader.
				// A null listener written earlier comes back as null.
				data.setPositiveButtonListener(in.readParcelable(onPositiveButtonListener.class.getClassLoader()));
				data.setNegativeButtonListener(in.readParcelable(onNegativeButtonListener.class.getClassLoader()));
				return data;
			}
		};
    	
    }
	
    
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("NPCustomDialogFragment", "onSaveInstanceState");

		MyData data=new MyData();
		// The Bitmap is stored instead of the drawable because Bitmap is Parcelable. A null icon
		// stays null.
		data.setIcon(icon==null ? null : icon.getBitmap());
		data.setLtxt(Ltxt);
		data.setRtxt(Rtxt);
		data.setMessage(message);
	
		data.setPositiveButtonListener(positiveButtonListener);
		data.setNegativeButtonListener(negativeButtonListener);
		// This key must match the one read in onViewCreated.
		outState.putParcelable("myData", data);
	}

	
}
