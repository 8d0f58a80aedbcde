/*
 * Badge-shaped control showing a title and a completed/total count, flanked by two buttons that
 * page the achievements screen back and forward. The constructor sizes the card from the badge
 * region, creates both buttons and adds them to the screen itself rather than to the card. For
 * that reason moveToFront has to move the buttons as well, and paint repositions them beside the
 * card on every frame. The card's text is drawn in paintText, apart from the badge drawn in paint.
 */
package app.garden.ui.items;

import com.badlogic.gdx.graphics.Color;
import com.solvetor.gamebase.controls.base.ControlOwner;
import app.landedor.screens.AchievementsScreen;
import app.ui.ShaderGroup;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.text.OutlinedLabel;
import app.ixdera.IxdeRaAssets;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;

public class AchievementCard extends BaseControl implements ControlOwner
{
    /**
     * These are static and read IxdeRaAssets fonts at class load, so assets must be loaded
     * before the card class is first used.
     */
    public static final OutlinedLabel.OutlineConfig titleStyle = OutlinedLabel.createConfig(IxdeRaAssets.getInstance().bodyFont, IxdeRaAssets.getInstance().titleFont,0.045f,0f, Color.WHITE, new Color(1143080191),0f,-0.12f,0.15f,new Color(1143080191));
    public static final OutlinedLabel.OutlineConfig countStyle = OutlinedLabel.createConfig(IxdeRaAssets.getInstance().bodyFont, IxdeRaAssets.getInstance().titleFont,0.055f,0f, Color.WHITE, new Color(1143080191),0f,-0.08f,0.15f,new Color(1143080191));
    /**
     * The title and counts are fixed at construction, and the count text is rebuilt on each
     * paintText.
     */
    public final String title;
    public final int completed;
    public final int total;
    public PressableControl leftButton,rightButton;

    public AchievementCard(AchievementsScreen screen, String title,int completed,int total)
    {
        super(screen);
        this.title = title;
        this.completed = completed;
        this.total = total;
        forcePaintText = true;

        // The card's width and height are derived from the badge region's pixel size through
        // BaseScreen.fromRelative.
        setWidth(BaseScreen.fromRelative(IxdeRaAssets.getInstance().badgeRegion.getRegionWidth()));
        setHeight(BaseScreen.fromRelative(IxdeRaAssets.getInstance().badgeRegion.getRegionHeight()));

        leftButton = new PressableControl(screen, IxdeRaAssets.getInstance().popupIcon, BaseScreen.toPixelSize(0.045f));
        leftButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                // Releasing the left button pages back, and the right button pages forward. Both
                // handlers return true.
                screen.previousPage();
                return true;
            }
        });
        leftButton.forcePaintText = true;

        rightButton = new PressableControl(screen, IxdeRaAssets.getInstance().inventoryIcon, BaseScreen.toPixelSize(0.045f));
        rightButton.addListener(new PressHandler()
        {
            @Override
            public boolean onRelease(BaseControl control)
            {
                screen.nextPage();
                return true;
            }
        });
        rightButton.forcePaintText = true;


        // The buttons belong to the screen, so the hide methods only change their visibility and
        // leave them registered.
        screen.addControl(leftButton);
        screen.addControl(rightButton);


    }

    public void hideRightButton()
    {
        rightButton.setVisible(false);

    }

    public void hideLeftButton()
    {
        leftButton.setVisible(false);
    }

    @Override
    public void moveToFront()
    {
        // The buttons are moved after the card, so they end up ordered ahead of it.
        super.moveToFront();

        leftButton.moveToFront();
        rightButton.moveToFront();
    }

    @Override
    public void paint(ShaderGroup group, float alpha)
    {
        // The right button's right edge sits 0.4 card heights past the card, and the button is
        // centred vertically. For example, with card height 100, bottom 200 and button height 40,
        // the button's bottom is 230.
        rightButton.setRight(getRight()+getHeight()*0.4f);
        rightButton.setBottom(getBottom()+(getHeight()-rightButton.getHeight())*0.5f);

        // The left button mirrors the right one and reuses its bottom, so paint sets the right
        // button first.
        leftButton.setLeft(getLeft()-getHeight()*0.4f);
        leftButton.setBottom(rightButton.getBottom());

        group.draw(IxdeRaAssets.getInstance().badgeRegion,getScreenLeft(),getScreenBottom(),getWidth(),getHeight());
    }

    @Override
    public void paintText(ShaderGroup group, float alpha)
    {
        //draw title,completed and total
        OutlinedLabel label = titleStyle.build();
        // The title is fitted to 80% of the card width and placed 10% of the height below the top.
        label.layoutWithinWidth(title,getWidth()*0.8f);
        label.draw(group, title,getLeft(),getTop()-getHeight()*0.1f,getWidth(),1,false,true);

        // With completed 3 and total 12, the text is "3/12", placed half the card height below the
        // top.
        String text = completed+"/"+total;
        label = countStyle.build();
        label.layoutWithinWidth(text,getWidth()*0.8f);
        label.draw(group,text,getLeft(),getTop()-getHeight()*0.5f,getWidth(),1,false,true);
    }
}
