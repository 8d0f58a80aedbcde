package app.balloon.objectives;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.objectives.Objective;

/**
 * One objective instance per target type. The type is the simple name of an Objective class,
 * the same string a balloon controller gives as its type.
 */
public class ObjectiveRegistry {
    public static final String OBJECTIVE_CLASS_PREFIX = "com.solvetor.landedor.grid.balloons.objectives.";

    /** Unknown types are kept as null so they are looked up only once. */
    public static final ObjectMap<String, Objective> objectives = new ObjectMap<String, Objective>();

    /** @return the objective for the type, or null for a null or unknown type */
    public static Objective get(String type) {
        if (type == null) {
            return null;
        }
        if (!objectives.containsKey(type)) {
            Objective objective = null;
            try {
                objective = (Objective) ClassReflection.newInstance(ClassReflection.forName(OBJECTIVE_CLASS_PREFIX + type));
            } catch (ReflectionException e) {
                // not an objective type
            }
            objectives.put(type, objective);
        }
        return objectives.get(type);
    }

    /** Turns the balloon into the given target type; null or unknown types are ignored. */
    public static void setObjective(String type, Balloon balloon) {
        Objective objective = get(type);
        if (objective != null) {
            objective.setToObjective(balloon);
        }
    }

    public static int getSortOrder(String type) {
        return Objective.getSortOrderFromClass(type);
    }

    /** @return the goal image of the type, or null for an unknown type. The batch may be null. */
    public static TextureRegion getGoalTexture(SpriteBatch batch, String type) {
        Objective objective = get(type);
        return objective == null ? null : objective.getTexture(batch);
    }

    public static TextureRegion getTexture(SpriteBatch batch, String type) {
        return getGoalTexture(batch, type);
    }
}
