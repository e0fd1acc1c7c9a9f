/*
 * Builds and drives a nested composition: the constructor turns each LayerModel into a child
 * layer, pairs matte layers with the layers they mask, and links children to parents by id.
 * setProgress maps the parent's progress through optional time remapping, time stretch and start
 * offset before passing it to every child. drawLayer clips children to the composition's
 * rectangle, and getBounds unions the children's bounds.
 */
package com.lansosdk.aex.asset.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class CompositionLayer extends BaseLayer {
    private final List<BaseLayer> childLayers = new ArrayList<>();
    private final RectF tmpBounds = new RectF();
    private final RectF clipBounds = new RectF();
    private com.lansosdk.aex.animation.keyframe.KeyframeAnimation<Float, Float> timeRemapper;


    public CompositionLayer(com.lansosdk.aex.AexDrawable lottieDrawable, LayerModel layerModel, List<LayerModel> layerModels, com.lansosdk.aex.AexComposition composition) {
        super(lottieDrawable, layerModel);

        com.lansosdk.aex.asset.animatable.AnimatableFloat timeRemapping = layerModel.getTimeRemapping();
        if (timeRemapping != null) {
            timeRemapper = timeRemapping.createAnimation();
            addAnimation(timeRemapper);
            timeRemapper.addUpdateListener(this);
        } else {
            timeRemapper = null;
        }

        com.lansosdk.util.LongArrayMap<BaseLayer> layerMap = new com.lansosdk.util.LongArrayMap<>(composition.getLayers().size());
        // Walks the models from last to first so that a layer whose matte type calls for a matte
        // gets the layer listed just before it as that matte.
        int i = layerModels.size() - 1;
        BaseLayer mattedLayer = null;
        for (; i >= 0; i--) {
            LayerModel lm = layerModels.get(i);
            BaseLayer layer = BaseLayer.forModel(lm, lottieDrawable, composition);
            if (layer == null) {
                continue;
            }
            layerMap.put(layer.layerModel.getId(), layer);

            if (mattedLayer != null) {
                mattedLayer.setMatteLayer(layer);
                mattedLayer = null;
            } else {
                // Inserting at the front keeps childLayers in model order despite the reverse
                // walk.
                childLayers.add(0, layer);

                // Matte types 2 and 3 (cases 1 and 2 after subtracting one) mark this layer as
                // matted; the next created layer then becomes its matte and is not added as a
                // child.
                switch (lm.getMatteType() - 1) {
                    case 1:
                    case 2:
                        mattedLayer = layer;
                        break;
                    default:
                        break;
                }
            }
        }

        // Parent links are set only after all layers exist, because a parent can appear anywhere
        // in the list; ids with no matching layer leave the child unparented.
        for (i = 0; i < layerMap.size(); i++) {

            BaseLayer layerView = layerMap.get(layerMap.keyAt(i));

            if (layerView == null) {
                continue;
            }
            BaseLayer parentLayer = layerMap.get(layerView.layerModel.getParentId());
            if (parentLayer != null) {
                layerView.setParentLayer(parentLayer);
            }
        }
    }

    @Override
    public final void release() {
        for (int i = childLayers.size() - 1; i >= 0; i--) {
            childLayers.get(i).release();
        }
    }

    @Override
    public final void setProgress(final float parentProgress) {
        super.setProgress(parentProgress);
        float progress = parentProgress;
        if (timeRemapper != null) {
            float frameRate = lottieDrawable.getComposition().getFrameRate();
            // The remapped value is scaled by 1000, truncated to a long and divided by the frame
            // rate, so a value of 2.0 at 25 fps gives 2000 / 25 = 80.
            long remappedTimeUs = (long) (timeRemapper.getValue().floatValue() * 1000.0F);
            progress = remappedTimeUs / frameRate;
        }
        // A zero stretch is skipped to avoid dividing by zero.
        if (layerModel.getTimeStretch() != 0) {
            progress /= layerModel.getTimeStretch();
        }

        progress -= layerModel.getStartProgress();

        for (int i = childLayers.size() - 1; i >= 0; i--) {
            childLayers.get(i).setProgress(progress);
        }
    }

    @Override
    final void drawLayer(Canvas canvas, Matrix parentMatrix) {

        canvas.save();
        // The composition rectangle is mapped by the parent matrix so the clip is in canvas
        // coordinates.
        clipBounds.set(0, 0, layerModel.getCompWidth(), layerModel.getCompHeight());
        parentMatrix.mapRect(clipBounds);
        // Children are drawn from last to first, so the first model ends up on top; each is drawn
        // at full alpha 255.
        for (int i = childLayers.size() - 1; i >= 0; i--) {
            boolean nonEmptyClip = true;
            // An empty rectangle skips clipping entirely, and a clip that empties the canvas
            // suppresses drawing that child.
            if (!clipBounds.isEmpty()) {
                nonEmptyClip = canvas.clipRect(clipBounds);
            }
            if (nonEmptyClip) {
                childLayers.get(i).draw(canvas, parentMatrix, 255);
            }
        }
        canvas.restore();
    }

    @Override
    public final void getBounds(RectF outBounds, Matrix parentMatrix) {
        super.getBounds(outBounds, parentMatrix);
        tmpBounds.set(0, 0, 0, 0);
        for (int i = childLayers.size() - 1; i >= 0; i--) {
            BaseLayer layer = childLayers.get(i);
            layer.getBounds(tmpBounds, boundsMatrix);
            // Starts from the base layer's bounds and grows them with each child's bounds, which
            // are computed against the inherited boundsMatrix.
            if (outBounds.isEmpty()) {
                outBounds.set(tmpBounds);
            } else {
                outBounds.set(Math.min(outBounds.left, tmpBounds.left), Math.min(outBounds.top, tmpBounds.top),
                        Math.max(outBounds.right, tmpBounds.right), Math.max(outBounds.bottom, tmpBounds.bottom));
            }
        }
    }
}
