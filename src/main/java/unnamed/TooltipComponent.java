/*
 * Serves three unrelated roles, chosen by constructor, and each role reads the seven Object fields
 * differently. The component-spec constructor builds a restricting view over another
 * DependencyContainer: it sorts declared dependencies into allow-sets, and each lookup method
 * checks its set before forwarding to the delegate in tempLocation, reporting the request as
 * undeclared otherwise. The Context constructor inflates a tooltip layout and prepares popup
 * window parameters. The seven-provider constructor backs get(), which assembles an EventUploader
 * from the providers' current values. Methods cast fields to the types of one role, so calling
 * them on an instance built for another role fails with ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallafen.tv.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * The fields hold different values depending on the constructor used: a restricted
 * dependency container, a tooltip popup, or a factory of {@link EventUploader}.
 */
public final class TooltipComponent implements DependencyContainer, InstanceProvider {
  public final Object context;
  public final Object view;
  public final Object messageView;
  public final Object layoutParams;
  public final Object displayFrame;
  public final Object anchorLocation;
  public final Object tempLocation;

  public TooltipComponent(ComponentSpec component, DependencyContainer delegate) {
    HashSet directInterfaces = new HashSet<>();
    HashSet providerInterfaces = new HashSet<>();
    HashSet deferredInterfaces = new HashSet<>();
    HashSet setDirectInterfaces = new HashSet<>();
    HashSet setProviderInterfaces = new HashSet<>();
    Set dependencies = component.dependencies;
    Set publishedEvents = component.publishedEvents;
    for (DependencySpec dependency : (Set<DependencySpec>) dependencies) {
      int injection = dependency.injection;
      int type = dependency.type;
      QualifiedType qualifiedType = dependency.qualifiedType;
      // Injection 0 goes to the direct sets, 2 to the deferred set and any other value to the
      // provider sets; within direct and provider, type 2 picks the Set variant, while deferred
      // entries ignore type.
      if (injection == 0) {
        if (type == 2) {
          setDirectInterfaces.add(qualifiedType);
          continue;
        }
        directInterfaces.add(qualifiedType);
        continue;
      }
      if (injection == 2) {
        deferredInterfaces.add(qualifiedType);
        continue;
      }
      if (type == 2) {
        setProviderInterfaces.add(qualifiedType);
        continue;
      }
      providerInterfaces.add(qualifiedType);
    }
    // Declaring any published event grants direct access to EventPublisher, which get(Class) then
    // wraps in a RestrictedEventPublisher built from those events.
    if (!publishedEvents.isEmpty()) {
      directInterfaces.add(QualifiedType.of(EventPublisher.class));
    }
    // Field roles here: context holds direct types, view provider types, messageView deferred
    // types, layoutParams Set types, displayFrame Provider-of-Set types, anchorLocation the
    // published events and tempLocation the delegate that serves allowed requests.
    this.context = Collections.unmodifiableSet(directInterfaces);
    this.view = Collections.unmodifiableSet(providerInterfaces);
    this.messageView = Collections.unmodifiableSet(deferredInterfaces);
    this.layoutParams = Collections.unmodifiableSet(setDirectInterfaces);
    this.displayFrame = Collections.unmodifiableSet(setProviderInterfaces);
    this.anchorLocation = publishedEvents;
    this.tempLocation = delegate;
  }

  /**
   * Only the tooltip fields are set here; displayFrame and the two int pairs are allocated empty.
   */
  public TooltipComponent(Context context) {
    this.layoutParams = new WindowManager.LayoutParams();
    this.displayFrame = new Rect();
    this.anchorLocation = new int[2];
    this.tempLocation = new int[2];
    this.context = context;
    // Inflated without a parent, so the root's own layout params are not applied; messageView is
    // the message TextView inside it.
    this.view = LayoutInflater.from(context).inflate(R.layout.abc_tooltip, null);
    this.messageView = (TextView) ((View) this.view).findViewById(R.id.message);
    ((WindowManager.LayoutParams) this.layoutParams).setTitle(TooltipComponent.class.getSimpleName());
    ((WindowManager.LayoutParams) this.layoutParams).packageName = context.getPackageName();
    ((WindowManager.LayoutParams) this.layoutParams).type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
    ((WindowManager.LayoutParams) this.layoutParams).width = WindowManager.LayoutParams.WRAP_CONTENT;
    ((WindowManager.LayoutParams) this.layoutParams).height = WindowManager.LayoutParams.WRAP_CONTENT;
    ((WindowManager.LayoutParams) this.layoutParams).format = PixelFormat.TRANSLUCENT;
    ((WindowManager.LayoutParams) this.layoutParams).windowAnimations = R.style.Animation_AppCompat_Tooltip;
    ((WindowManager.LayoutParams) this.layoutParams).flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
  }

  /**
   * Each field is cast to a fixed type in get(), so a provider passed in the wrong position fails
   * there with a ClassCastException, not here.
   */
  public TooltipComponent(InstanceProvider contextProvider, InstanceProvider backendProvider, InstanceProvider eventStoreProvider, SchedulerSource schedulerProvider, InstanceProvider executorProvider, InstanceProvider guardProvider, InstanceProvider metricsStoreProvider) {
    this.context = contextProvider;
    this.view = backendProvider;
    this.messageView = eventStoreProvider;
    this.layoutParams = schedulerProvider;
    this.displayFrame = executorProvider;
    this.anchorLocation = guardProvider;
    this.tempLocation = metricsStoreProvider;
  }

  @Override
  public Object get(Class cls) {
    // Only types declared for direct injection, plus EventPublisher when events are published,
    // pass this check before the delegate resolves them.
    if (((Set) this.context).contains(QualifiedType.of(cls))) {
      Object instance = ((DependencyContainer) this.tempLocation).get(cls);
      if (!cls.equals(EventPublisher.class)) {
        return instance;
      }
      // EventPublisher is never handed out unwrapped from this method; the wrapper gets the
      // published event set kept in anchorLocation.
      return new RestrictedEventPublisher((Set) this.anchorLocation, (EventPublisher) instance);
    }
    // The undeclared type is reported between the message prefix and the suffix, and null is
    // returned if the report returns.
    ErrorReports.report(cls, ".", "Attempting to request an undeclared dependency ");
    return null;
  }

  @Override
  public Set setOf(QualifiedType qualifiedType) {
    // Only dependencies declared with injection 0 and type 2 pass this check.
    if (((Set) this.layoutParams).contains(qualifiedType)) {
      return ((DependencyContainer) this.tempLocation).setOf(qualifiedType);
    }
    ErrorReports.report(qualifiedType, ">.", "Attempting to request an undeclared dependency Set<");
    return null;
  }

  @Override
  public ComponentProvider getProvider(Class cls) {
    // Routes through the qualified path, so class and qualified requests share one provider
    // allow-set.
    return getQualifiedProvider(QualifiedType.of(cls));
  }

  @Override
  public ComponentProvider setOfProvider(QualifiedType qualifiedType) {
    if (((Set) this.displayFrame).contains(qualifiedType)) {
      return ((DependencyContainer) this.tempLocation).setOfProvider(qualifiedType);
    }
    ErrorReports.report(qualifiedType, ">>.", "Attempting to request an undeclared dependency Provider<Set<");
    return null;
  }

  @Override
  public DeferredValue getQualifiedDeferred(QualifiedType qualifiedType) {
    if (((Set) this.messageView).contains(qualifiedType)) {
      return ((DependencyContainer) this.tempLocation).getQualifiedDeferred(qualifiedType);
    }
    ErrorReports.report(qualifiedType, ">.", "Attempting to request an undeclared dependency Deferred<");
    return null;
  }

  @Override
  public ComponentProvider getQualifiedProvider(QualifiedType qualifiedType) {
    if (((Set) this.view).contains(qualifiedType)) {
      return ((DependencyContainer) this.tempLocation).getQualifiedProvider(qualifiedType);
    }
    ErrorReports.report(qualifiedType, ">.", "Attempting to request an undeclared dependency Provider<");
    return null;
  }

  @Override
  public Object getQualified(QualifiedType qualifiedType) {
    if (((Set) this.context).contains(qualifiedType)) {
      return ((DependencyContainer) this.tempLocation).getQualified(qualifiedType);
    }
    ErrorReports.report(qualifiedType, ".", "Attempting to request an undeclared dependency ");
    return null;
  }

  @Override
  public Object get() {
    // Each call reads every provider once, in field order, and returns a new EventUploader.
    Context context = (Context) ((InstanceProvider) this.context).get();
    BackendLookup backendLookup = (BackendLookup) ((InstanceProvider) this.view).get();
    LocalEventStore eventStore = (LocalEventStore) ((InstanceProvider) this.messageView).get();
    // layoutParams holds a SchedulerSource in this role, and its get() result is cast to
    // SchedulerSource again.
    SchedulerSource scheduler = (SchedulerSource) ((SchedulerSource) this.layoutParams).get();
    Executor executor = (Executor) ((InstanceProvider) this.displayFrame).get();
    LocalEventStore guard = (LocalEventStore) ((InstanceProvider) this.anchorLocation).get();
    // Both clocks are created fresh for every call instead of coming from a provider.
    WallClock clock = new WallClock(5);
    UptimeClock uptimeClock = new UptimeClock(5);
    LocalEventStore metricsStore = (LocalEventStore) ((InstanceProvider) this.tempLocation).get();
    EventUploader uploader = new EventUploader();
    uploader.context = context;
    uploader.backendLookup = backendLookup;
    uploader.eventStore = eventStore;
    uploader.scheduler = scheduler;
    uploader.executor = executor;
    uploader.guard = guard;
    uploader.clock = clock;
    uploader.uptimeClock = uptimeClock;
    uploader.metricsStore = metricsStore;
    return uploader;
  }

  /**
   * Same deferred allow-set check as getQualifiedDeferred, reached through the class's qualified
   * type.
   */
  public DeferredValue getDeferred(Class cls) {
    return getQualifiedDeferred(QualifiedType.of(cls));
  }
}
