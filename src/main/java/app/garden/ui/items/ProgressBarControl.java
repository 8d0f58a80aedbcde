/*
 * Vertical progress bar built from textures. It draws a background, then, only when progress is
 * above zero, a start cap, a body stretched by progress and an end cap, then a frame over
 * everything. The height follows from setWidth with the background texture.
 */
package app.garden.ui.items;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.gamebase.controls.base.GameContext;
import app.ui.ShaderGroup;
import app.ixdera.IxdeRaAssets;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;

public class ProgressBarControl extends BaseControl
{
    /**
     * A value at or below zero draws no fill, and the body height grows linearly with the value.
     */
    public float progress = 0.0f; //fill indicator

    public ProgressBarControl(GameContext context, float width)
    {
        super(context);
        setWidth(width, IxdeRaAssets.getInstance().progressBackground,true);
    }

    @Override
    public void paint(ShaderGroup group, float alpha)
    {
        group.draw(IxdeRaAssets.getInstance().progressBackground,getScreenLeft(),getScreenBottom(),getWidth(),getHeight());
        float indicatorWidth = getWidth()*0.52f;
        // Both caps use an indicator width of 52% of the control, and their heights are derived
        // from that width by scaleToWidth.
        float progressStartHeight = BaseScreen.scaleToWidth(indicatorWidth,IxdeRaAssets.getInstance().progressStart);
        float progressEndHeight = BaseScreen.scaleToWidth(indicatorWidth,IxdeRaAssets.getInstance().progressEnd);

        if(progress>0.0f)
        {
            //draw start at progress start
            TextureRegion progressStart = IxdeRaAssets.getInstance().progressStart;
            group.draw(progressStart,getScreenLeft()+getWidth()*0.14f,getScreenBottom()+getHeight()*0.04f,indicatorWidth,progressStartHeight);

            //draw middle, stretched by progress
            float progressBarHeight = getHeight()*0.57f*(progress*0.8f+0.2f);
            group.draw(IxdeRaAssets.getInstance().progressBody,getScreenLeft()+getWidth()*0.14f,getScreenBottom()+progressStartHeight*0.77f,indicatorWidth,progressBarHeight);

            //draw end on top of the middle
            group.draw(IxdeRaAssets.getInstance().progressEnd,getScreenLeft()+getWidth()*0.14f,getScreenBottom()+progressStartHeight*0.33f+progressBarHeight,indicatorWidth,progressEndHeight);
        }

        // The frame is drawn last, so it overlays the fill.
        group.draw(IxdeRaAssets.getInstance().progressFrame,getScreenLeft(),getScreenBottom(),getWidth(),getHeight());
    }
}
