package com.quavolix.crsdk.model;

/**
 * The ad pages and the ad positions on them, by the ids the ad server knows: pages below 100, a
 * page's positions from its page id times 100 on (the home page 2 has the positions 201, 202...).
 */
public enum CR_ID {
    WELCOME(1),
    HOME(2),
    COMUNITY_HOME(3),
    BLOCK_HOME(4),
    TOPIC_DETAIL(5),
    TODAY_TIPS(6),
    PREGNANCY_HOME(7),
    SEARCH(8),
    SCREEN_INSERT(9),
    PREGNANCY_WELFARE(10),

    COMUNITY_HOME_FEED(301),
    BLOCK_BANNER(401),
    BLOCK_TOP(402),
    BLOCK_ITEM(403),
    BLOCK_BESIDE(404),
    BLOCK_MINI_BANNER(405),
    BLOCK_SIGN(406),
    TOPIC_DETAIL_HEADER(501),
    TOPIC_DETAIL_ITEM(502),
    TOPIC_DETAIL_BESIDE(503),
    TODAY_TIPS_BANNER(601),
    TODAY_TIPS_ITEM(602),
    PREGNANCY_HOME_TOPIC_ITEM(701),
    PREGNANCY_HOME_BESIDE(702),
    SEARCH_WORDS(801),
    SEARCH_RESULTS(802),
    SEARCH_RESULTS_ITEM(803),
    SCREEN_INSERT_HOME(901),
    SCREEN_INSERT_COMMUNITY(902),
    PREGNANCY_WELFARE_ITEM(1001);

    private final int value;

    CR_ID(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
