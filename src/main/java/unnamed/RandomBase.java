/*
 * Adapts a java.util.Random to Kotlin's Random, whose other methods are built on nextBits;
 * subclasses supply the instance through getRandom.
 */
package unnamed;

import java.util.Random;

/**
 * A Kotlin Random drawing its bits from the java.util.Random that getRandom gives.
 */
public abstract class RandomBase extends kotlin.random.Random {
    public abstract Random getRandom();

    /**
     * Java masks int shift counts to 5 bits. For bitCount 0 the shift is 32, taken as 0, and the
     * mask -0 >> 31 = 0 zeroes the result. For bitCount 8 the shift is 24 and the mask is -1.
     */
    @Override
    public int nextBits(int bitCount) {
        // The top bitCount bits of a random int, and 0 for a bit count of 0.
        return (getRandom().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}
