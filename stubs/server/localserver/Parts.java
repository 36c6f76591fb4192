package localserver;

/**
 * The parts whose endpoints the server serves; each part adds one line.
 */
final class Parts {
    static final LocalServer.Part[] ALL = {
            new FrameworkPart(),
            new AdPart(),
            new FoundPart(),
            new BabyPart(),
            new CommunityPart(),
            new TimeAxisPart(),
            new UserPart(),
            new ShopPart(),
    };

    private Parts() {
    }
}
