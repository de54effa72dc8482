package stubserver;

public class HomeApi implements Api {
    @Override
    public void register(Routes r) {
    }
}
