package stubserver;

public class ProfileApi implements Api {
    @Override
    public void register(Routes r) {
    }
}
