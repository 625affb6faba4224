/*
 * Checks that formatFullDateTime gives the same text as format with FULL_DATE_TIME_FORMAT while
 * four threads format at once. Each thread counts its own mismatches, and every count must be
 * zero.
 */
package com.zalvavel.instrumentedtest.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class DateTimeFormattingUtilsTest {

    @Test
    void threadsFormattingAtOnceEachGetTheirOwnDate() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<Integer>> wrong = new ArrayList<>();
        for (int thread = 0; thread < 4; thread++) {
            long start = thread * 400_000_000_000L;
            wrong.add(threads.submit(() -> {
                int count = 0;
                for (int day = 0; day < 2000; day++) {
                    // Each step is a day plus 123 ms, so the time of day and the milliseconds
                    // change too. The 2000 steps cover about 1.7e11 ms, less than the 4e11 ms
                    // between thread starts, so no two threads format the same date.
                    Date date = new Date(start + day * 86_400_123L);
                    if (!DateTimeFormattingUtils.formatFullDateTime(date).equals(
                            DateTimeFormattingUtils.format(DateTimeFormattingUtils.FULL_DATE_TIME_FORMAT, date))) {
                        count++;
                    }
                }
                return count;
            }));
        }
        for (Future<Integer> count : wrong) {
            assertEquals(0, count.get());
        }
        threads.shutdown();
    }
}
