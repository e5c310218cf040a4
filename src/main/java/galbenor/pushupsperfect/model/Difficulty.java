/*
 * Three difficulty levels, plain constants carrying no extra data.
 */
package galbenor.pushupsperfect.model;

public enum Difficulty
{
    EASY, Intermediate, Expert
}
