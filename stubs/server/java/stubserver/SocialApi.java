package stubserver;

public class SocialApi implements Api {
    @Override
    public void register(Routes r) {
    }
}
