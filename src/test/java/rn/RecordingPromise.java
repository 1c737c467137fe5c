package rn;

import com.facebook.react.bridge.Promise;

import java.util.ArrayList;
import java.util.List;

/** A promise as the host hands it to a module, keeping how it was settled. */
public class RecordingPromise implements Promise {
  public final List<Object> resolved = new ArrayList<>();
  public final List<String> rejected = new ArrayList<>();

  @Override
  public void resolve(Object value) {
    resolved.add(value);
  }

  @Override
  public void reject(String code, String message) {
    rejected.add(code);
  }

  @Override
  public void reject(String message) {
    rejected.add(message);
  }
}
