import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class particleTest {

    static int stepsToLive(particle p) {
        int steps = 0;
        while (p.isActive() && steps < 1000) {
            p.logic();
            steps++;
        }
        return steps;
    }

    @Test
    void theBombRingEndsWhenItsAlphaPassesFullAndAShrinkingRingAtItsSize() {
        // as the bomb power-up spawns it: radius 16 growing by 2 up to 64, alpha 50 rising by 10
        particle bomb = new particle(new vertex(100, 100), new vertex(), Color.RED, 0, 16, 16,
            particle.SHAPE_BOMB, 2, 64, 10, 50);
        assertTrue(bomb.isHittable());
        // 50 + 21 × 10 = 260 is the first alpha past 255.
        assertEquals(21, stepsToLive(bomb));
        assertEquals(0, bomb.color.getAlpha());

        // as a player's appearance ring: radius 224 shrinking by 7 down to 8
        particle ring = new particle(new vertex(100, 100), new vertex(), Color.WHITE, 224, 224,
            particle.SHAPE_CIRCLE_FILLED, -7, 8, -1, 40);
        // 224 - 31 × 7 = 7 is the first radius below 8.
        assertEquals(31, stepsToLive(ring));
    }
}
