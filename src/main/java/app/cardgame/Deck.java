/*
 * Keeps the 40 cards in a draw pile dealt front first and a display queue whose front card sits
 * highest on z. shuffle needs createCards to have filled allCards first. It retries random orders
 * until evaluateShuffle rates one at 5 or below, then loads the pile in that order and the queue
 * in reverse. Dealt or played cards go through insertCard to rise to the top of the stack.
 */
package app.cardgame;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import app.model.Card;
import game.GameConfig;

public final class Deck {
    /**
     * Dealing order, rebuilt by shuffle and consumed by drawCard under its own lock.
     */
    private final LinkedList drawPile = new LinkedList();
    public final Card[] allCards = new Card[40];
    /**
     * The front card has the highest z, and z falls along the queue.
     */
    public final LinkedList<Card> cardQueue = new LinkedList();

    Deck() {
    }

    // Penalises shuffles where cards of the same value cluster within the next 12 positions.
    private final double evaluateShuffle(int[] order) {
        double penalty = this.scoreSets(order);
        int index = 0;

        // Each position 0 to 38 is checked against the 11 cards after it, or fewer near the end.
        while(index < 39) {
            int value = cardValue(order, index);
            int end = Math.min(index + 12, 40);
            ++index;
            int matches = 0;

            for(int other = index; other < end; ++other) {
                if (value == cardValue(order, other)) {
                    ++matches;
                }
            }

            double weight;
            // Only four cards share a value, so matches tops out at 3: two later copies in the
            // window add 0.1, and three add 1.0.
            switch(matches) {
            case 2:
                weight = 0.1D;
                break;
            case 3:
                weight = 1.0D;
                break;
            case 4:
                weight = 2.0D;
                break;
            default:
                weight = 0.0D;
            }

            penalty += weight;
        }

        return penalty;
    }

    // Penalises three or four adjacent cards of the same value.
    private final double scoreSets(int[] order) {
        double penalty = 0.0D;

        // Any triple scores 5, and its first card adds at least 0.1 in evaluateShuffle, so shuffle
        // rejects every order with three equal values side by side. A run of four scores 20.
        for(int index = 0; index < 38; ++index) {
            int first = cardValue(order, index);
            int second = cardValue(order, index + 1);
            int third = cardValue(order, index + 2);
            if (first == second && first == third) {
                penalty += 5.0D;
            }
        }

        for(int index = 0; index < 37; ++index) {
            int first = cardValue(order, index);
            int second = cardValue(order, index + 1);
            int third = cardValue(order, index + 2);
            int fourth = cardValue(order, index + 3);
            if (first == second && first == third && first == fourth) {
                penalty += 10.0D;
            }
        }

        return penalty;
    }

    private static int cardValue(int[] order, int index) {
        // Indices 3, 13, 23 and 33 share value 3.
        return order[index] % 10;
    }

    /**
     * poll yields null once the pile is empty.
     */
    final synchronized Card drawCard() {
        synchronized(this.drawPile) {
            return (Card)this.drawPile.poll();
        }
    }

    /**
     * Lifts card to the front of the queue with the former top's z, and cards ahead of it with a
     * higher z drop by 0.01 to fill its gap. E.g. a card at 0.07 under cards at 0.1, 0.09 and 0.08
     * leaves them at 0.09, 0.08 and 0.07 and itself takes 0.1. Nothing changes for null, the
     * current top or an empty queue.
     */
    public final void insertCard(Card card) {
        synchronized(this.cardQueue) {
            Card top = this.cardQueue.peek();
            if (top != null && card != null && top.cardId != card.cardId) {
                float topZ = top.posZ;
                float cardZ = card.posZ;
                this.cardQueue.remove(card);
                boolean shifting = true;
                Iterator queueIterator = this.cardQueue.iterator();

                while(queueIterator.hasNext()) {
                    if (!shifting) {
                        break;
                    }

                    Card queued = (Card)queueIterator.next();
                    float queuedZ = queued.posZ;
                    if (queuedZ > cardZ) {
                        queued.setPositionZ(queuedZ - 0.01F);
                        queued.updateMatrix();
                    } else {
                        shifting = false;
                    }
                }

                card.setPositionZ(topZ);
                card.updateMatrix();
                this.cardQueue.addFirst(card);
            }

        }
    }

    public static void insertCardAsync(Card card) {
        if (card != null) {
            GameConfig.executor.execute(() -> insertCardInBackground(card));
        }
    }

    /**
     * Must run before shuffle, which reads allCards.
     */
    public void createCards() {
        synchronized(this.cardQueue) {
            for(int index = 0; index < 40; ++index) {
                this.allCards[index] = new Card(index);
                this.cardQueue.add(this.allCards[index]);
            }
        }
    }

    final boolean hasCards() {
        synchronized(this.drawPile) {
            return !drawPile.isEmpty();
        }
    }

    private static void insertCardInBackground(Card card) {
        GameState.instance.deck.insertCard(card);
    }

    /**
     * Each retry reshuffles the previous permutation rather than the identity.
     */
    synchronized void shuffle() {
        Random random = new Random();
        int[] order = new int[40];

        for(int index = 0; index < 40; ++index) {
            order[index] = index;
        }

        int last;
        do {
            // last stays 39, so the queue below always starts from order[39].
            last = 39;
            for(int index = 39; index > 0; --index) {
                // pick is in 0 to index, so a card may also stay at its position.
                int pick = random.nextInt(index + 1);
                int swap = order[index];
                order[index] = order[pick];
                order[pick] = swap;
            }
        } while(this.evaluateShuffle(order) > 5.0D);

        synchronized(this.drawPile) {
            this.drawPile.clear();

            for(int index = 0; index < 40; ++index) {
                int cardIndex = order[index];
                this.drawPile.add(this.allCards[cardIndex]);
            }
        }

        // The queue is built from order[39] down, with z starting at 0.1 and falling by 0.01, so
        // order[0], which is dealt first, lies lowest at about -0.29.
        synchronized(this.cardQueue) {
            this.cardQueue.clear();
            float z = 0.1F;
            for(; last >= 0; --last) {
                int cardIndex = order[last];
                Card card = this.allCards[cardIndex];
                card.dragged = false;
                card.setPosition(card.posX, card.posY, z);
                this.cardQueue.add(card);
                z -= 0.01F;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        synchronized(this.cardQueue) {
            Iterator queueIterator = this.cardQueue.iterator();

            while(queueIterator.hasNext()) {
                Card card = (Card)queueIterator.next();
                builder.append("[" + card.cardId + ", z:" + card.posZ + "]");
            }
        }
        return builder.toString();
    }
}
