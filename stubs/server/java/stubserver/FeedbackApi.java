package stubserver;

public class FeedbackApi implements Api {
    @Override
    public void register(Routes r) {
    }
}
