/*
 * Achievement for forming a word of one exact length, always placed in group-word-length. matches
 * accepts only StyledWord objects while the achievement is not yet completed. drawEntry adds the
 * length number and a caption above the base title, using geometry that layout computes from the
 * word icon.
 */
package app.garden.achievements;

import app.balloon.styles.BalloonStyles;
import app.i18n.Localization;
import app.render.text.StyledWord;
import app.ui.ShaderGroup;
import app.ixdera.IxdeRaAssets;

import com.badlogic.gdx.math.Rectangle;

public class WordLengthAchievement extends AchievementBase
{
	public final int wordLength;
	public final String lengthText;

	public WordLengthAchievement(String id, String nameKey, int rewardGems, int wordLength)
	{
		super(id,"group-word-length", nameKey, rewardGems);
		lengthText = Integer.toString(wordLength);
		this.wordLength = wordLength;
	}

	@Override
	public boolean matches(Object obj)
	{
		if(obj!=null && obj instanceof StyledWord)
		{
			StyledWord word = ((StyledWord)obj);
			// The check is on the String length. For example, the text "GARDEN" has length 6 and
			// matches only the 6-letter achievement. Once the achievement is completed, this
			// returns false.
			return !isCompleted() && word.getText().length()==getWordLength();
		}
		else
		{
			return false;
		}
	}

	@Override
	public void drawEntry(ShaderGroup group, Rectangle drawBounds)
	{
		super.drawEntry(group,drawBounds);

		// The number sits at 1.13 times rowHeight above iconY, and the caption sits at 0.67 times
		// rowHeight.
		BalloonStyles.bowStyle.build().draw(group,lengthText,iconX, iconY+rowHeight*1.13f,iconSize,1,false,true);
		BalloonStyles.lightStyle.build().draw(group,Localization.translate("achievement-label-letter_word"),iconX, iconY+rowHeight*0.67f,iconSize,1,false,true);
	}

	public int getWordLength() {
		return wordLength;
	}

	@Override
	public void layout(ShaderGroup group, Rectangle drawBounds)
	{
		layoutContent(group,drawBounds,IxdeRaAssets.getInstance().wordIcon);
	}
}
