package galbenor.pushupsperfect.utility;

import galbenor.pushupsperfect.model.Difficulty;

/**
 * Stores a difficulty as its position in the enum; toInt and toDifficulty are inverses.
 */
public final class DifficultyConverter {
    public static int toInt(Difficulty difficulty) {
        return difficulty.ordinal();
    }

    public static Difficulty toDifficulty(int value) {
        return Difficulty.values()[value];
    }
}
