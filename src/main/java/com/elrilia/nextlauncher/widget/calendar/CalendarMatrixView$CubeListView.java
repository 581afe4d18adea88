package com.elrilia.nextlauncher.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.TextureShader;
import com.go.gl.widget.GLListView;

/**
 * Agenda list drawn inside a textured cube that opens over the selected week and closes again.
 */
public class CalendarMatrixView$CubeListView extends GLListView {
    private float cubeOffsetX;
    private float cubeOffsetY;
    private float cubeOffsetZ;
    private boolean cubesBuilt;
    private boolean animating;
    private float startAngle;
    private float endAngle;
    private float animTravel;
    private long animStartTime;
    private float animDuration;
    private boolean reversed;
    TexturedCube cubeRenderer;
    private TextureShader textureShader;
    final CalendarMatrixView owner;

    public CalendarMatrixView$CubeListView(CalendarMatrixView view, Context context) {
        this(view, context, null);
    }

    public CalendarMatrixView$CubeListView(CalendarMatrixView view, Context context, AttributeSet attr) {
        this(view, context, attr, 0);
    }

    public CalendarMatrixView$CubeListView(CalendarMatrixView view, Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.owner = view;
    }

    public void updateCubeOffsets() {
        // The cube spans 7 columns, 5 rows and one cell of depth, all positive. For 58 × -45 cells
        // this is 406 × 225 × 45, and the list height is set to 225.
        this.cubeOffsetX = this.owner.cellWidth * 7.0F - 0.0F;
        this.cubeOffsetY = -this.owner.cellHeight * 5.0F;
        this.cubeOffsetZ = -this.owner.cellDepth - 0.0F;
        this.cubeRenderer.setSize(this.cubeOffsetX, this.cubeOffsetY, this.cubeOffsetZ);
        CalendarMatrixView.updateListHeight(this.owner, (int)this.cubeOffsetY);
    }

    /**
     * Creates the renderer before initListLayout, which builds the list layout and adapter.
     * Neither exists before this call.
     */
    public void initCubeRenderer() {
        this.cubeOffsetX = this.owner.cellWidth * 7.0F - 0.0F;
        this.cubeOffsetY = -this.owner.cellHeight * 5.0F;
        this.cubeOffsetZ = -this.owner.cellDepth - 0.0F;

        this.textureShader = TextureShader.getShader(16);
        this.cubeRenderer = new TexturedCube(this.getContext(), this.textureShader, this.owner.settingsSource.getAgendaBgRes(), this.cubeOffsetX, this.cubeOffsetY, this.cubeOffsetZ);
        this.cubeRenderer.setFaceColor(4, Color.BLACK);
        this.cubeRenderer.setFaceColor(5, Color.BLACK);
        this.cubeRenderer.rebuildBuffers();
        this.cubesBuilt = true;
        CalendarMatrixView.initListLayout(this.owner, (int)this.cubeOffsetY);
        this.invalidate();
    }

    public void startAnimation(float startAngle, float endAngle, float tranDisY) {
        this.animating = true;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.animTravel = tranDisY;
        if(!this.reversed) {
            // An opening run lasts 640 ms and a closing run 256 ms.
            this.animDuration = 640.0F;
        } else {
            this.animDuration = 256.0F;
        }

        this.animStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.invalidate();
    }

    private void applyAnimationTransform(GLCanvas canvas, float paramFloat1, float tranDisY) {
        // 6 / 2 is integer division, so the pivot sits three rows down. With 45 px rows that is
        // 135.
        float dy = Math.abs(this.owner.cellHeight) * (float)(6 / 2);
        if(!this.reversed) {
            canvas.translate(0.0F, 0.0F, tranDisY);
        } else {
            canvas.translate(0.0F, tranDisY, 0.0F);
            Log.d("xc", "tranDisY + Calender:" + tranDisY);
    	    Log.d("xc", "angle + Calender:" + paramFloat1);
        }

        canvas.translate(0.0F, dy, 0.0F);
        canvas.rotateAxisAngle(paramFloat1, 1.0F, 0.0F, 0.0F);
        canvas.translate(0.0F, -dy, 0.0F);
        this.invalidate();
    }

    private void updateAnimation(GLCanvas canvas) {
        // Progress is clamped to 0..1 so late frames end exactly on endAngle.
        float percent = Math.max(0.0F, Math.min((float)(AnimationUtils.currentAnimationTimeMillis() - this.animStartTime) / this.animDuration, 1.0F));
        if(percent == 1.0F) {
            this.applyAnimationTransform(canvas, this.endAngle, this.animTravel);
            this.finishAnimation(canvas);
            // Runs alternate. An opening run arms the closing run, and a finished closing run
            // hides the list and rearms opening.
            if(!this.reversed) {
                this.reversed = true;
            } else {
                this.setVisible(false);
                this.reversed = false;
            }
        } else if(!this.reversed) {
            // The opening travel completes in the first 40% of the run. For 640 ms it is done at
            // 256 ms, while the angle keeps easing.
            float percent2 = Math.max(0.0F, Math.min(percent / 0.4F, 1.0F));
            this.applyAnimationTransform(canvas, this.startAngle + (this.endAngle - this.startAngle) * ease(percent), percent2 * this.animTravel);
        } else {
            this.applyAnimationTransform(canvas, this.startAngle + (this.endAngle - this.startAngle) * percent, percent * this.animTravel);
        }

    }

    /**
     * Eases the opening angle. The value reaches 1 at input 0.4 and ends at 1 at input 1,
     * overshooting by up to 0.6 in between.
     */
    public float ease(float input) {
    	float output;
    	if (input <= 0.4f) {
    		// Quadratic ramp: input 0.2 gives 0.25.
    		output = (float) Math.pow((input / 0.4f), 2);
    	} else {
    		// damped oscillation that settles at 1
    		float progress = (input - 0.4f) / 0.6f;
    		output = (float) ((float) Math.sin(progress * 1.5 * Math.PI * 2)
    				* (1 - Math.pow(progress, 2)) * 0.6f + 1);
    	}

    	return output;
    }

    private void finishAnimation(GLCanvas canvas) {
        this.animating = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void dispatchDraw(GLCanvas canvas) {
        // 0 is View.VISIBLE. Until opening has finished, the cube is shown rotated 90 degrees
        // about X at the selected row's height.
        if(this.cubesBuilt && this.getVisibility() == 0) {
            canvas.setDepthEnable(true);
            float offsetx = this.getWidth() / 2 + 1;
            float offsety = (float)(-this.getHeight() / 2);
            float offsetz = this.owner.cellDepth / 2.0F;
            canvas.translate(offsetx, offsety, offsetz);
            float dy = Math.abs(this.owner.cellHeight) * (float)(6 / 2);
            if(!this.reversed) {
                canvas.translate(0.0F, (float)this.owner.selectedRow * Math.abs(this.owner.cellHeight));
                canvas.translate(0.0F, dy, 0.0F);
                canvas.rotateAxisAngle(90.0F, 1.0F, 0.0F, 0.0F);
                canvas.translate(0.0F, -dy, 0.0F);
            }

            if(this.animating) {
                this.updateAnimation(canvas);
            }

            this.cubeRenderer.draw(canvas);
            canvas.translate(-offsetx, -offsety, -offsetz);
            canvas.setDepthEnable(false);
        }

        if(!this.animating) {
            canvas.save();
            // List rows are drawn only when the cube is still, clipped 3 px inside the top and
            // bottom edges.
            canvas.clipRect(0.0F, 3.0F, (float)this.getWidth(), (float)(this.getHeight() - 3));
            super.dispatchDraw(canvas);
            canvas.restore();
        }

    }

    @Override
    public void cleanup() {
        super.cleanup();
        if(this.cubeRenderer != null) {
            this.cubeRenderer.release();
        }

    }
}
