/*
 * Shows a panel of five fit choices (original, full, fit, left/top, right/bottom), each with an
 * icon and a label, plus a seek bar and cancel and confirm buttons. Clicking a choice runs
 * applyFitState, which reloads every icon in the unselected look and then redraws the chosen one
 * tinted in the selected colour. It then moves the seek bar and tells the listener. Seek bar moves
 * are passed on while the state is not ORIGINAL, and moving the bar off 50 in ORIGINAL switches to
 * FIT. The leftMode flag picks left/right or top/bottom icons and labels for the last two choices.
 */
package com.syneno.photoeffect.square.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.bitmap.BitmapLoader;

public class SquareFitLayoutView extends LinearLayout{

	private Context context;
	
	private View cancelButton;
	private View sureButton;
	private View originalItem;
	private View fullItem;
	private View fitItem;
	private View leftTopItem;
	private View rightBottomItem;
	
	private ImageView originalImage;
	private ImageView fullImage;
	private ImageView fitImage;
	private ImageView leftTopImage;
	private ImageView rightBottomImage;
	
	private TextView originalText;
	private TextView fullText;
	private TextView fitText;
	private TextView leftTopText;
	private TextView rightBottomText;
	
	/**
	 * The icon bitmaps belong to this view. They are recycled through setImageAndRecycle before
	 * each field is given a new bitmap.
	 */
	private Bitmap originalBitmap;
	private Bitmap fullBitmap;
	private Bitmap fitBitmap;
	private Bitmap leftTopBitmap;
	private Bitmap rightBottomBitmap;
	
	private OnSquareFitLayoutViewListener listener;
	/**
	 * The constructor overwrites this default before initViews runs, so the first applyFitState
	 * uses the caller's state.
	 */
	private FitState currentState = FitState.FIT;
	
	private TextView titleText;
	
	private SeekBar seekBar;
	
	//等于true就为左右布局；等于false就为上下布局
	private boolean leftMode = true;
	
	/**
	 * Both fields are assigned before initViews, because initViews ends with applyFitState, which
	 * reads currentState and leftMode.
	 */
	public SquareFitLayoutView(Context context,FitState initState, boolean isLifeMode) {
		super(context);
		this.context= context;
		this.currentState = initState;
		this.leftMode = isLifeMode;
		initViews();
	}
	
	/**
	 * Sets currentState first, so the seek bar callbacks fired by setProgress(50) below already
	 * see the new state. The selected slot's icon is loaded twice: first untinted by
	 * setInitImageBitmap, then recycled and decoded again so it can be tinted.
	 */
	private void applyFitState(FitState state){
		currentState = state;
		clearImages();
		setInitImageBitmap();
		if(state==FitState.ORIGINAL){
			// Clears the ImageView before recycling, so the view never draws the recycled untinted
			// icon.
			setImageAndRecycle(originalImage, originalBitmap);
			originalText.setTextColor(context.getResources().getColor(R.color.square_selected_color));
			originalBitmap = BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_original);
			// tintBitmap recycles the bitmap it is given and returns a new one, or null if the
			// decode gave null or a recycled bitmap.
			originalBitmap = tintBitmap(originalBitmap);
			originalImage.setImageBitmap(originalBitmap);
			// setProgress fires onProgressChanged only when the value actually changes. For
			// example, a bar at 80 leaving FIT for FULL passes 50 to the listener here.
			seekBar.setProgress(50);
		}else if(state == FitState.FULL){
			setImageAndRecycle(fullImage, fullBitmap);
			fullText.setTextColor(context.getResources().getColor(R.color.square_selected_color));
			fullBitmap = BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_full);
			fullBitmap = tintBitmap(fullBitmap);
			fullImage.setImageBitmap(fullBitmap);
			seekBar.setProgress(50);
		}else if(state == FitState.FIT){
			setImageAndRecycle(fitImage, fitBitmap);
			fitText.setTextColor(context.getResources().getColor(R.color.square_selected_color));
			fitBitmap = BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_fit);
			fitBitmap = tintBitmap(fitBitmap);
			fitImage.setImageBitmap(fitBitmap);
			seekBar.setProgress(50);
		}else if(state == FitState.LEFT){
			setImageAndRecycle(leftTopImage, leftTopBitmap);
			leftTopText.setTextColor(context.getResources().getColor(R.color.square_selected_color));
			if(leftMode){
				leftTopBitmap = BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_left);
			}else{
				leftTopBitmap = BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_top);
			}
			leftTopBitmap = tintBitmap(leftTopBitmap);
			leftTopImage.setImageBitmap(leftTopBitmap);
			seekBar.setProgress(50);
		}else if(state == FitState.RIGHT){
			setImageAndRecycle(rightBottomImage, rightBottomBitmap);
			rightBottomText.setTextColor(context.getResources().getColor(R.color.square_selected_color));
			if(leftMode){
				rightBottomBitmap = BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_right);
			}else{
				rightBottomBitmap = BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_bottom);
			}
			
			rightBottomBitmap = tintBitmap(rightBottomBitmap);
			rightBottomImage.setImageBitmap(rightBottomBitmap);
			seekBar.setProgress(50);
		}
	}
	
    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view and
     * the findViewById calls below can reach them.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        inflater.inflate(R.layout.view_fit_layout,this,true);

        cancelButton = findViewById(R.id.fl_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {

			@Override
    		public void onClick(View v) {
				if(listener !=null){
					listener.onCancel();
				}
    		}
    	});
        
        sureButton = findViewById(R.id.fl_sure);
        sureButton.setOnClickListener(new OnClickListener() {

        	@Override
        	public void onClick(View v) {
				if(listener != null){
					listener.onConfirm();
				}
        	}
        });
        originalItem = findViewById(R.id.item_original);
        fullItem = findViewById(R.id.item_full);
        fitItem = findViewById(R.id.item_fit);
        leftTopItem = findViewById(R.id.item_left_top);
        rightBottomItem = findViewById(R.id.item_right_bottom);
        
        originalImage =(ImageView)findViewById(R.id.img_original);
        fullImage = (ImageView)findViewById(R.id.img_full);
        fitImage = (ImageView)findViewById(R.id.img_fit);
        leftTopImage = (ImageView)findViewById(R.id.img_left_top);
        rightBottomImage = (ImageView)findViewById(R.id.img_right_bottom);
        
        originalText = (TextView)findViewById(R.id.txt_original);
        fullText = (TextView)findViewById(R.id.txt_full);
        fitText = (TextView)findViewById(R.id.txt_fit);
        leftTopText = (TextView)findViewById(R.id.txt_left_top);
        rightBottomText = (TextView)findViewById(R.id.txt_right_bottom);
        
        titleText = (TextView)findViewById(R.id.fl_title);
        titleText.setText(R.string.bootom_fit);
        
        seekBar = (SeekBar)findViewById(R.id.fit_seekbar);
        
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBarObj, int progress, boolean fromUser) {
				// Moving the bar off 50 while in ORIGINAL switches to FIT. That call resets the
				// bar to 50 and re-enters this callback before returning, which forwards 50. This
				// call then returns, so the last forwarded value matches the bar.
				if(currentState == FitState.ORIGINAL && progress != 50){
					//直接调整系数  显示适合
					applyFitState(FitState.FIT);
					if(listener!=null){
						listener.onFitStateChanged(FitState.FIT);
					}
					return;
				}
				// In ORIGINAL the bar can only sit at 50 here, and that value is not passed on.
				if(currentState != FitState.ORIGINAL){
					if(listener !=null){
						listener.onProgressChanged6(progress);
					}
				}
			}
		});
        
        originalItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// applyFitState already sets state ORIGINAL and progress 50. The setProgress below
				// then changes nothing, so no switch to FIT and no onProgressChanged6 happens.
				applyFitState(FitState.ORIGINAL);
				seekBar.setProgress(50);
				if(listener!=null){
					listener.onFitStateChanged(FitState.ORIGINAL);
				}
			}
		});
        fullItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFitState(FitState.FULL);
				// After applyFitState leaves the bar at 50, this move to 100 fires the callback
				// while the state is FULL. The listener gets onProgressChanged6(100) before
				// onFitStateChanged(FULL).
				seekBar.setProgress(100);
				if(listener!=null){
					listener.onFitStateChanged(FitState.FULL);
				}
			}
		});
        fitItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFitState(FitState.FIT);
				seekBar.setProgress(50);
				if(listener!=null){
					listener.onFitStateChanged(FitState.FIT);
				}
			}
		});
        leftTopItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFitState(FitState.LEFT);
				seekBar.setProgress(50);
				if(listener!=null){
					listener.onFitStateChanged(FitState.LEFT);
				}
			}
		});
        rightBottomItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyFitState(FitState.RIGHT);
				seekBar.setProgress(50);
				if(listener!=null){
					listener.onFitStateChanged(FitState.RIGHT);
				}
			}
		});
        
        // Draws the initial state. Any progress callback fired here reaches no listener, because
        // none can be set before the constructor returns.
        applyFitState(currentState);
	}
	
    /**
     * Draws the icon onto a new ARGB_8888 bitmap. drawColor in SRC_IN mode then keeps each pixel's
     * alpha and replaces its colour with the selected colour, so opaque areas become a solid
     * silhouette. The input is recycled, so callers must use only the returned bitmap.
     */
    public Bitmap tintBitmap(Bitmap inBitmap) {
    	if(inBitmap == null ||inBitmap.isRecycled() ){
    		return null;
    	}
		if (inBitmap != null && !inBitmap.isRecycled()) {
			Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(),
					inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(outBitmap);
			canvas.drawBitmap(inBitmap, 0, 0, null);
			canvas.drawColor(context.getResources().getColor(R.color.square_selected_color),
					PorterDuff.Mode.SRC_IN);
			inBitmap.recycle();
			return outBitmap;
		}
		return null;
	}
    
    /**
     * The fields still point at the recycled bitmaps afterwards. setInitImageBitmap replaces them
     * with new ones.
     */
    public void clearImages(){
    	setImageAndRecycle(originalImage, originalBitmap);
    	setImageAndRecycle(fullImage, fullBitmap);
    	setImageAndRecycle(fitImage, fitBitmap);
    	setImageAndRecycle(leftTopImage, leftTopBitmap);
    	setImageAndRecycle(rightBottomImage, rightBottomBitmap);
    }
    
    /**
     * Null or already recycled bitmaps are skipped, so the same bitmap may safely be passed more
     * than once, as clearImages followed by applyFitState does.
     */
    public void setImageAndRecycle(ImageView image , Bitmap bitmap){
    	if(image != null){
    		image.setImageBitmap(null);
    	}
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
    }
    
    /**
     * LEFT and RIGHT are shown as top and bottom when leftMode is false.
     */
    public enum FitState {
		ORIGINAL, FULL, FIT, LEFT, RIGHT
	}
    
    public FitState getCurrentFitState(){
    	return currentState;
    }
    
    /**
     * Assigns new decodes without recycling the old bitmaps, so callers must recycle first, as
     * applyFitState does through clearImages.
     */
    public void setInitImageBitmap(){
    	originalBitmap =  BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_original);
    	originalImage.setImageBitmap(originalBitmap);
    	originalText.setText(R.string.square_layout_fit_original);
    	
    	fullBitmap =  BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_full);
    	fullImage.setImageBitmap(fullBitmap);
    	fullText.setText(R.string.square_layout_fit_full);
    	
    	fitBitmap =  BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_fit);
    	fitImage.setImageBitmap(fitBitmap);
    	fitText.setText(R.string.square_layout_fit_fit);
    	
    	if(leftMode){
    		leftTopBitmap =  BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_left);
    		leftTopText.setText(R.string.square_layout_fit_left);
    	}else{
    		leftTopBitmap =  BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_top);
    		leftTopText.setText(R.string.square_layout_fit_top);
    	}
    	leftTopImage.setImageBitmap(leftTopBitmap);
    	
    	if(leftMode){
    		rightBottomBitmap =  BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_right);
    		rightBottomText.setText(R.string.square_layout_fit_right);
    	}else{
    		rightBottomBitmap =  BitmapLoader.decodeResource(context.getResources(), R.drawable.square_fit_bottom);
    		rightBottomText.setText(R.string.square_layout_fit_bottom);
    	}
    	rightBottomImage.setImageBitmap(rightBottomBitmap);
    	// Resets every label to the unselected colour, so applyFitState then needs to recolour
    	// only the chosen one.
    	originalText.setTextColor(context.getResources().getColor(R.color.square_bottom_fit_text));
		fullText.setTextColor(context.getResources().getColor(R.color.square_bottom_fit_text));
		fitText.setTextColor(context.getResources().getColor(R.color.square_bottom_fit_text));
		leftTopText.setTextColor(context.getResources().getColor(R.color.square_bottom_fit_text));
		rightBottomText.setTextColor(context.getResources().getColor(R.color.square_bottom_fit_text));
    }
    
    public void setOnSquareFitLayoutViewListener(OnSquareFitLayoutViewListener listener){
    	this.listener =listener;
    }
    
    /**
     * onProgressChanged6 gets the raw seek bar progress, and only while the state is not ORIGINAL.
     */
    public interface OnSquareFitLayoutViewListener{
    	public void onFitStateChanged(FitState state);
    	public void onProgressChanged6(int progress);
    	public void onCancel();
    	public void onConfirm();
    } 
}
