/*
 * Runs an insurance purchase as a chain of steps: pre-pricing from SimpleData, full pricing from
 * InsuranceData, a diagnostic card check, creating or updating the deal, uploading scans, then
 * completing the deal and requesting a payment order. A separate Casco request and SMS sign-up sit
 * beside this chain. Each public async method wraps a private underscore method in an RxJava
 * Single or Completable. The work runs on workerScheduler, and start, success and error are
 * reported on outputScheduler to an optional listener. Every step reads and writes one shared
 * StateImpl and persists it through RestorationManager, so restore can later swap a saved state
 * back in. Later steps need earlier ones: the check* preconditions throw IllegalStateException
 * while simpleData, insuranceRate, insuranceData or deal is still null.
 */
package ru.tinkoff.tisdk;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.address.City;
import ru.tinkoff.tisdk.auth.AuthService;
import ru.tinkoff.tisdk.auth.IncorrectUserTypeException;
import ru.tinkoff.tisdk.carreference.model.VehicleDetails;
import ru.tinkoff.tisdk.casco.CascoData;
import ru.tinkoff.tisdk.gateway.exception.CompleteException;
import ru.tinkoff.tisdk.scan.FileInfo;
import ru.tinkoff.tisdk.scan.NeedScansException;
import ru.tinkoff.tisdk.scan.QuoteSet;
import ru.tinkoff.tisdk.scan.Scan;
import ru.tinkoff.tisdk.subject.Contact;
import ru.tinkoff.tisdk.subject.Driver;
import ru.tinkoff.tisdk.subject.Drivers;
import ru.tinkoff.tisdk.subject.Insurer;
import ru.tinkoff.tisdk.subject.Subject;
import ru.tinkoff.tisdk.utils.CommonUtils;
import ru.tinkoff.tisdk.utils.DateUtils;
import ru.tinkoff.tisdk.utils.Preconditions;
import ru.tinkoff.tisdk.vehicle.Vehicle;
import ru.tinkoff.tisdk.vehicle.VehicleDocument;

public class BuyingProcessImpl implements BuyingProcess {

    /**
     * Compared with equals against the string apiGateway.checkUserType returns; only an exact
     * match makes checkCorrectUserType return true.
     */
    private static final String CLIENT_TYPE_DEFAULT = "jfk1lah11ng4";
    /**
     * Per-Scan file limit in _uploadScanDocuments: a scan with two files passes, and one with
     * three throws IllegalArgumentException.
     */
    private static final int MAX_COUNT_SCAN_FOR_DOCUMENT = 2;
    /**
     * Age threshold in years for isNeedPreDiagnosticCard; a vehicle built exactly this many years
     * before the current year already counts as needing a card.
     */
    private static final int COUNT_YEAR_FOR_DIAGNOSTIC_CARD = 3;

    private final AuthService authService;
    private final ApiGateway apiGateway;
    private final ConnectivityChecker connectivityChecker;
    private final RestorationManager restorationManager;

    /**
     * Runs the blocking gateway and auth calls of the listener-based async methods.
     */
    private final Scheduler workerScheduler;
    /**
     * Thread on which listener onSuccess and onError callbacks are delivered.
     */
    private final Scheduler outputScheduler;

    /**
     * Collects the subscriptions started by the listener-based async methods.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The whole object is swapped by StateImpl.restore. volatile makes the new reference visible
     * to worker threads, but the fields inside StateImpl are plain and are written from whichever
     * thread runs a step.
     */
    private volatile StateImpl state = new StateImpl();

    /**
     * Listeners are nullable and may be replaced at any time. Each callback checks for null and
     * uses whichever listener is set when it fires.
     */
    private PricingListener prePricingListener;
    private PricingListener pricingListener;
    private NeedDiagnosticCardListener needDiagnosticCardListener;
    private UpdateDealListener updateDealListener;
    private UploadPhotosDocumentsListener uploadPhotosDocumentsListener;
    private SMSCodeListener sendSmsCodeListener;
    private SMSCodeListener settingSmsCodeListener;

    public BuyingProcessImpl(@NotNull ApiGateway apiGateway,
                             @NotNull AuthService authService,
                             @NotNull ConnectivityChecker connectivityChecker,
                             @NotNull RestorationManager restorationManager,
                             @NotNull Scheduler workerScheduler,
                             @NotNull Scheduler outputScheduler) {
        // Only these four dependencies are checked; the two schedulers are stored as given.
        Preconditions.checkNotNull(authService);
        Preconditions.checkNotNull(apiGateway);
        Preconditions.checkNotNull(connectivityChecker);
        Preconditions.checkNotNull(restorationManager);

        this.authService = authService;
        this.apiGateway = apiGateway;
        this.connectivityChecker = connectivityChecker;
        this.restorationManager = restorationManager;
        this.workerScheduler = workerScheduler;
        this.outputScheduler = outputScheduler;
    }

    @Override
    public void setPrePricingListener(@Nullable PricingListener listener) {
        prePricingListener = listener;
    }

    @Override
    public void setPricingListener(@Nullable PricingListener listener) {
        pricingListener = listener;
    }

    @Override
    public void setNeedDiagnosticCardListener(@Nullable NeedDiagnosticCardListener listener) {
        needDiagnosticCardListener = listener;
    }

    @Override
    public void setUpdateDealListener(@Nullable UpdateDealListener listener) {
        updateDealListener = listener;
    }

    @Override
    public void setUploadPhotosDocumentsListener(@Nullable UploadPhotosDocumentsListener listener) {
        uploadPhotosDocumentsListener = listener;
    }

    @Override
    public void setSendSMSCodeListener(@Nullable SMSCodeListener listener) {
        sendSmsCodeListener = listener;
    }

    @Override
    public void setSettingSMSCodeListener(@Nullable SMSCodeListener listener) {
        settingSmsCodeListener = listener;
    }

    @Override
    public void calculatePrePrice(@NotNull SimpleData data) {
        Preconditions.checkNotNull(data);

        // A completed deal short-circuits: onDealCompleted is called at once on the caller's
        // thread, and no network work starts.
        if (isDealCompleted()) {
            if (prePricingListener != null) {
                prePricingListener.onDealCompleted();
            }
        } else {
            // doOnSubscribe fires onStart on the thread that calls this method, before the
            // callable is scheduled on workerScheduler.
            disposables.add(
                    Single.fromCallable(() -> this._prePricing(data))
                            .subscribeOn(workerScheduler)
                            .observeOn(outputScheduler)
                            .doOnSubscribe(disposable -> {
                                if (prePricingListener != null) {
                                    prePricingListener.onStart();
                                }
                            })
                            .subscribe(rate -> {
                                        if (prePricingListener != null) {
                                            prePricingListener.onSuccess(rate);
                                        }
                                    },
                                    e -> {
                                        if (prePricingListener != null) {
                                            prePricingListener.onError(e);
                                        }
                                    })
            );
        }
    }

    @Override
    public void calculatePrice(@NotNull InsuranceData newInsuranceData) {
        Preconditions.checkNotNull(newInsuranceData);
        // Pricing needs simpleData from the pre-pricing step. A missing one throws
        // IllegalStateException straight to the caller, not to the listener.
        checkSimpleData();

        if (isDealCompleted()) {
            if (pricingListener != null) {
                pricingListener.onDealCompleted();
            }
        } else {
            disposables.add(
                    Single.fromCallable(() -> this._pricing(newInsuranceData))
                            .subscribeOn(workerScheduler)
                            .observeOn(outputScheduler)
                            .doOnSubscribe(disposable -> {
                                if (pricingListener != null) {
                                    pricingListener.onStart();
                                }
                            })
                            .subscribe(rate -> {
                                        if (pricingListener != null) {
                                            pricingListener.onSuccess(rate);
                                        }
                                    },
                                    e -> {
                                        if (pricingListener != null) {
                                            pricingListener.onError(e);
                                        }
                                    })
            );
        }
    }

    @Override
    public void checkNeedDiagnosticCard(@NotNull VehicleDocument vehicleDocument, @NotNull Date effective) {
        // Needs simpleData because _checkNeedDiagnosticCard reads the vehicle from it. The result
        // is also kept in state.dcState, which isNeedDiagnosticCard and _pricing read.
        checkSimpleData();

        disposables.add(
                Single.fromCallable(() -> _checkNeedDiagnosticCard(vehicleDocument, effective))
                        .subscribeOn(workerScheduler)
                        .observeOn(outputScheduler)
                        .doOnSubscribe(disposable -> {
                            if (needDiagnosticCardListener != null) {
                                needDiagnosticCardListener.onStart();
                            }
                        })
                        .subscribe(need -> {
                                    if (needDiagnosticCardListener != null) {
                                        needDiagnosticCardListener.onSuccess(need);
                                    }
                                },
                                e -> {
                                    if (needDiagnosticCardListener != null) {
                                        needDiagnosticCardListener.onError(e);
                                    }
                                })
        );
    }

    @Override
    public void updateDeal() {
        // Both checks run synchronously: the deal can only be built after full pricing has stored
        // insuranceData and a rate.
        checkInsuranceData();
        checkRate();

        // Nothing is left to do only when the payment order is also done. A completed deal whose
        // payment order failed still goes through buy again.
        if (isDealCompleted() && state.deal.isPaymentOrderCompleted()) {
            if (updateDealListener != null) {
                updateDealListener.onPaymentOrderCompleted();
            }
        } else {
            disposables.add(
                    Single.fromCallable(() -> {
                        // _updateDeal runs only for an uncompleted deal. It may throw
                        // NeedScansException, which reaches onError, and then buy is not called.
                        if (!isDealCompleted()) _updateDeal();

                        return buy();
                    })
                            .subscribeOn(workerScheduler)
                            .observeOn(outputScheduler)
                            .doOnSubscribe(disposable -> {
                                if (updateDealListener != null) {
                                    updateDealListener.onStart();
                                }
                            })
                            .subscribe(deal -> {
                                        if (updateDealListener != null) {
                                            updateDealListener.onSuccess(deal);
                                        }
                                    },
                                    e -> {
                                        if (updateDealListener != null) {
                                            updateDealListener.onError(e);
                                        }
                                    })
            );
        }
    }

    @Override
    public void uploadPhotosDocuments(@NotNull Map<Scan, List<File>> photosDocuments) {
        // Scans are tied to an existing deal through its quote number, so both insuranceData and
        // deal must be present.
        checkInsuranceData();
        checkDealData();

        disposables.add(
                Completable.fromAction(() -> _uploadScanDocuments(photosDocuments))
                        .subscribeOn(workerScheduler)
                        .observeOn(outputScheduler)
                        .doOnSubscribe(disposable -> {
                            if (uploadPhotosDocumentsListener != null) {
                                uploadPhotosDocumentsListener.onStart();
                            }
                        })
                        .subscribe(() -> {
                                    if (uploadPhotosDocumentsListener != null) {
                                        uploadPhotosDocumentsListener.onSuccess();
                                    }
                                },
                                e -> {
                                    if (uploadPhotosDocumentsListener != null) {
                                        uploadPhotosDocumentsListener.onError(e);
                                    }
                                })
        );
    }

    @Override
    public void sendCode() {
        disposables.add(
                Completable.fromAction(this::_sendCode)
                        .subscribeOn(workerScheduler)
                        .observeOn(outputScheduler)
                        .doOnSubscribe(disposable -> {
                            if (sendSmsCodeListener != null) {
                                sendSmsCodeListener.onStart();
                            }
                        })
                        .subscribe(() -> {
                                    if (sendSmsCodeListener != null) {
                                        sendSmsCodeListener.onSuccess();
                                    }
                                },
                                e -> {
                                    if (sendSmsCodeListener != null) {
                                        sendSmsCodeListener.onError(e);
                                    }
                                })
        );
    }

    @Override
    public void setCode(@NotNull String code) {
        disposables.add(
                Completable.fromAction(() -> _setCode(code))
                        .subscribeOn(workerScheduler)
                        .observeOn(outputScheduler)
                        .doOnSubscribe(disposable -> {
                            if (settingSmsCodeListener != null) {
                                settingSmsCodeListener.onStart();
                            }
                        })
                        .subscribe(() -> {
                                    if (settingSmsCodeListener != null) {
                                        settingSmsCodeListener.onSuccess();
                                    }
                                },
                                e -> {
                                    if (settingSmsCodeListener != null) {
                                        settingSmsCodeListener.onError(e);
                                    }
                                })
        );
    }

    /**
     * Creates the Casco request if needed and then updates it.
     * Sync method.
     */
    @Override
    public void createCascoRequest(@NotNull CascoData data) throws Exception {
        // Runs synchronously on the caller's thread; NotConnectedException is thrown directly when
        // offline.
        checkConnection();

        final String id;
        // A new request is created when nothing is stored, the stored request has no id, or the
        // contact phone differs. Otherwise the stored cascoData and its id are kept.
        if (state.cascoData == null
                || StringUtils.isEmpty(state.cascoData.getRequestId())
                || !state.cascoData.getContact().getPhone().equals(data.getContact().getPhone())) {

            state.cascoData = data;
            id = apiGateway.createCascoRequest(data);
        } else {
            id = state.cascoData.getRequestId();
        }

        if (StringUtils.isEmpty(id)) {
            throw new IllegalStateException("Casco application id is invalid: " + state.cascoData.getRequestId());
        }

        // The request is always updated after this, even right after creation. The gateway must
        // return the same id, or IllegalStateException is thrown before saveState.
        state.cascoData.setRequestId(id);
        updateVehicleDetailsIfNeeded(state.cascoData.getVehicle(), state.cascoData.getCity());
        String newId = apiGateway.updateCascoRequest(state.cascoData);

        if (!id.equals(newId)) {
            throw new IllegalStateException("Casco application id is invalid: " + newId);
        }

        saveState();
    }

    @Override
    @NotNull
    public String getFioPassport(int subjectNumber, boolean full) {
        checkInsuranceData();
        final Subject subject;
        // Subject number 2 maps to the owner and 1 to the insurer; any other number throws
        // IllegalArgumentException.
        if (2 == subjectNumber) {
            subject = state.insuranceData.getOwner();
        } else if (1 == subjectNumber) {
            subject = state.insuranceData.getInsurer();
        } else {
            throw new IllegalArgumentException();
        }

        // full picks CommonUtils.getFullFio, otherwise getShortFio; both receive the same subject.
        if (full) {
            return CommonUtils.getFullFio(subject);
        } else {
            return CommonUtils.getShortFio(subject);
        }
    }

    @Override
    @NotNull
    public String getFioDriverLicense(int subjectNumber, boolean full) {
        checkInsuranceData();
        // Drivers are looked up by subject number; an unknown number gives null, which becomes the
        // IllegalStateException from generateStateException.
        Driver driver = state.insuranceData.getDrivers().getDriver(subjectNumber);
        if (driver != null) {
            if (full) {
                return CommonUtils.getFullFio(driver);
            } else {
                return CommonUtils.getShortFio(driver);
            }
        } else {
            throw generateStateException();
        }
    }

    @Override
    @NotNull
    public String getVehicleName() {
        checkSimpleData();
        Vehicle vehicle = state.simpleData.getVehicle();

        // Make and model names are joined by one space.
        return String.format("%s %s", vehicle.getMakeName(), vehicle.getModelName());
    }

    @Override
    @NotNull
    public VehicleDocument.TypeDocument getVehicleDocumentType() {
        checkInsuranceData();

        return state.insuranceData.getVehicleDocument().getTypeDocument();
    }

    @Override
    public boolean isNeedPreDiagnosticCard() {
        checkSimpleData();

        // For example, a vehicle built three years before the current year gives true, and one
        // built two years before gives false.
        int currentYear = DateUtils.getCalendar().get(Calendar.YEAR);
        return state.simpleData.getVehicle().getYear() <= currentYear - COUNT_YEAR_FOR_DIAGNOSTIC_CARD;
    }

    @Override
    public boolean isNeedDiagnosticCard() {
        // Only NEED gives true. UNKNOWN, meaning not yet checked or a check that failed partway,
        // gives false.
        return state.dcState == DiagnosticCardState.NEED;
    }

    @Override
    @NotNull
    public SimpleData getPreData() {
        checkSimpleData();

        return state.simpleData;
    }

    @Override
    @NotNull
    public InsuranceData getInsuranceData() {
        checkInsuranceData();

        return state.insuranceData;
    }

    @Override
    public boolean isDealCompleted() {
        // A missing deal counts as not completed.
        return state.deal != null && state.deal.isCompleted();
    }

    @Override
    @NotNull
    public Deal getDealData() {
        checkDealData();

        return state.deal;
    }

    @Override
    @Nullable
    public CascoData getCascoData() {
        // Null until createCascoRequest has run, and again after resetCasco.
        return state.cascoData;
    }

    @Override
    @NotNull
    public InsuranceRate getSimpleRate() {
        checkRate();

        return state.insuranceRate;
    }

    @Override
    @Nullable
    public Boolean isCorrectUserType() {
        // Null means the user type has not been checked since the last reset or repricing.
        return state.isCorrectUserType;
    }

    @Override
    public void updateSimpleData(@Nullable SimpleData newSimpleData) {
        // Runs on Schedulers.io instead of workerScheduler and has no listener; completion and
        // errors go to DoAsyncAction and DoAsyncErrorConsumer.
        disposables.add(
                Completable.fromAction(() -> _updateSimpleData(newSimpleData))
                        .subscribeOn(Schedulers.io())
                        .subscribe(DoAsyncAction.INSTANCE, DoAsyncErrorConsumer.INSTANCE)
        );
    }

    @Override
    public void updateInsuranceData(@Nullable InsuranceData newInsuranceData) {
        // Same pattern as updateSimpleData, on Schedulers.io with no listener.
        Completable.fromAction(() -> _updateInsuranceData(newInsuranceData))
                .subscribeOn(Schedulers.io())
                .subscribe(DoAsyncAction.INSTANCE, DoAsyncErrorConsumer.INSTANCE);
    }

    @Override
    @NotNull
    public State<BuyingProcessImpl> getState() {
        // authState is refreshed from authService on each call, so a saved state carries the
        // current auth state.
        state.authState = authService.getState();

        return state;
    }

    @Override
    public void resetOsago() throws Exception {
        // Clears every OSAGO step and the auth session. cascoData, dcState and newInsuranceData
        // are left as they are.
        state.simpleData = null;
        state.insuranceRate = null;
        state.insuranceData = null;
        state.deal = null;
        state.isCorrectUserType = null;
        state.documentsForCheck.clear();
        // Set so that the next _updateDeal re-sends the deal rather than reusing one.
        state.needUpdateDeal = true;
        state.uploadedPhoto = false;
        authService.reset();

        saveState();
    }

    @Override
    public void resetCasco() throws Exception {
        state.cascoData = null;

        saveState();
    }

    @Override
    public void restore() throws Exception {
        // Null means nothing was saved, and the current state is kept.
        State state = restorationManager.getStateProcess();

        if (state == null) return;

        restore(state);
    }

    @Override
    public void restore(@NotNull State state) {
        // Only StateImpl carries the private fields needed; any other State implementation is
        // rejected.
        if (state instanceof StateImpl) {
            ((StateImpl) state).restore(BuyingProcessImpl.this);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @NotNull
    private InsuranceRate _prePricing(@NotNull SimpleData data) throws Exception {
        checkConnection();

        // A different phone means a different client, so all OSAGO progress and auth are reset
        // before pricing.
        if ((state.simpleData != null)
                && (!state.simpleData.getPartialContact().getPhone().getValue().equals(data.getPartialContact().getPhone().getValue()))) {

            resetOsago();
        }

        // Fills in missing vehicle details before pricing; this mutates data's Vehicle in place.
        updateVehicleDetailsIfNeeded(data.getVehicle(), data.getCity());

        // The rate is always replaced, even when data equals the stored simpleData.
        state.insuranceRate = apiGateway.prePricing(data);

        // Later-step data is dropped only when the input really changed. Pricing the same data
        // twice only refreshes the rate, while changed data forces full pricing and a new
        // user-type check.
        if (!data.equals(state.simpleData)) {
            state.simpleData = data;
            state.insuranceData = null;
            state.isCorrectUserType = null;
        }

        saveState();

        return state.insuranceRate;
    }

    @NotNull
    private InsuranceRate _pricing(@NotNull InsuranceData newInsuranceData) throws Exception {
        checkConnection();

        // The card check runs only while dcState is UNKNOWN. If it returns true it sets NEED and
        // throws NeedDiagnosticCardException, so the next call skips the check and goes on to
        // pricing.
        if (state.dcState == DiagnosticCardState.UNKNOWN) {
            if (_checkNeedDiagnosticCard(
                    newInsuranceData.getVehicleDocument(),
                    newInsuranceData.getConditions().getEffectiveDate()))
                throw new NeedDiagnosticCardException();
        }

        // The insurer phone is copied from pre-pricing before the equals comparison below, so the
        // new data and the stored data compare with the same phone.
        newInsuranceData.getInsurer().setPhone(state.simpleData.getPartialContact().getPhone());

        // Repricing happens only when nothing is stored yet or the data changed. Then every later
        // result is invalidated: the upload flag, the deal, the user type, the scan list and the
        // saved photos.
        boolean needPricing = state.insuranceData == null || !newInsuranceData.equals(state.insuranceData);

        if (needPricing) {
            state.insuranceRate = apiGateway.pricing(state.simpleData, newInsuranceData);
            state.uploadedPhoto = false;
            state.needUpdateDeal = true;
            state.isCorrectUserType = null;
            state.documentsForCheck.clear();
            restorationManager.clearPhotosDocument();

            state.insuranceData = newInsuranceData;
        }

        // The user type is checked once per change of data; the cached true or false is reused
        // otherwise.
        if (state.isCorrectUserType == null) {
            state.isCorrectUserType = checkCorrectUserType();
        }

        if (!state.isCorrectUserType) {
            // Thrown before saveState, so changes from this call stay in memory but are not
            // persisted. The exception carries a third-party calculation link.
            throw new IncorrectUserTypeException(generateThirdPartyLink());
        }

        saveState();

        return state.insuranceRate;
    }

    private boolean _checkNeedDiagnosticCard(@NotNull VehicleDocument vehicleDocument,
                                             @NotNull Date effective) throws Exception {
        // UNKNOWN is set first, so a missing connection or a gateway error leaves UNKNOWN and
        // _pricing checks again later.
        state.dcState = DiagnosticCardState.UNKNOWN;

        checkConnection();

        // The vehicle comes from simpleData and the document and date from the caller; only the
        // response's need flag is kept.
        boolean need = apiGateway.diagnosticCard(effective, state.simpleData.getVehicle(), vehicleDocument).need;

        state.dcState = (need) ? DiagnosticCardState.NEED : DiagnosticCardState.NOT_NEED;

        saveState();

        return need;
    }

    private void _updateDeal() throws Exception {
        checkConnection();

        // Stays null when no deal exists yet; the gateway receives the existing id only when there
        // is one.
        String dealId = null;

        if (state.deal != null) {
            dealId = state.deal.getId();
        }

        // The deal is sent to the gateway when none exists or when repricing or a reset set
        // needUpdateDeal. Otherwise the stored deal is reused.
        if ((state.deal == null) || state.needUpdateDeal) {
            // Called before getAccessToken on each authorized path in this class (updateDeal, buy,
            // scan upload).
            authService.ping();

            state.deal = apiGateway.updateDeal(authService.getAccessToken(), state.simpleData, state.insuranceData, dealId);
            state.needUpdateDeal = false;
        }

        // The scan list is rebuilt and state saved before the check below, so after
        // NeedScansException the caller can read getNeedPhotosDocuments and the deal is not
        // re-sent next time.
        checkNeedScanDocs();
        saveState();

        List<Scan> needScanDocs = getNeedPhotosDocuments();

        // Scans block the flow only until one upload succeeds. _uploadScanDocuments sets
        // uploadedPhoto, and the deal it clears yields an empty list next time.
        if (!needScanDocs.isEmpty() && !state.uploadedPhoto) {
            throw new NeedScansException();
        }
    }

    @NotNull
    private Deal buy() throws Exception {

        if (!state.deal.isPaymentOrderCompleted()) {
            checkConnection();

            authService.ping();

            Callable<Boolean> completeDeal = () -> apiGateway.completeDeal(authService.getAccessToken(),
                    state.deal, state.insuranceData, state.insuranceRate.getKbm());

            try {
                // completeDeal runs only for a deal not yet completed. A false result throws
                // IllegalStateException, and an already completed deal goes straight to the
                // payment order.
                if (!state.deal.isCompleted() && !completeDeal.call()) {
                    throw new IllegalStateException("Unable to complete deal");
                }

                // The deal is marked completed locally before the payment order. If paymentOrder
                // then fails, the next updateDeal skips _updateDeal and the completion call and
                // retries only the payment order.
                state.deal.complete();

                apiGateway.paymentOrder(authService.getAccessToken(), state.deal);
                saveState();

            } catch (CompleteException e) {
                // Expired or Canceled deals get their server ids cleared and saved so a later
                // attempt creates fresh records. Any other result code is rethrown with state
                // untouched.
                switch (e.getResultCode()) {
                    case "Expired":
                    case "Canceled":
                        resetIds();
                        saveState();
                        break;
                }
                throw e;
            }
        }

        return state.deal;
    }

    private void _uploadScanDocuments(@NotNull Map<Scan, List<File>> photosDocuments) throws Exception {
        checkConnection();

        authService.ping();

        // Files are uploaded per Scan first. The HashMap means the scan documents follow hash
        // order, not the caller's order.
        final Map<Scan, List<FileInfo>> uploadedFiles = new HashMap<>(photosDocuments.size());

        for (Scan scan : photosDocuments.keySet()) {
            List<FileInfo> fileInfoList = apiGateway.uploadFile(photosDocuments.get(scan));
            uploadedFiles.put(scan, fileInfoList);
        }

        final List<QuoteSet.ScanDocument> listScanDocument = new ArrayList<>();

        for (Map.Entry<Scan, List<FileInfo>> item : uploadedFiles.entrySet()) {
            // The per-Scan limit is checked on the uploaded file list. Exceeding it throws, and no
            // quote set is sent.
            if (item.getValue().size() > MAX_COUNT_SCAN_FOR_DOCUMENT) {
                throw new IllegalArgumentException(String.format("%s can not contain more than two scans.", item.toString()));
            }

            for (FileInfo fileInfo : item.getValue()) {
                listScanDocument.add(createScanDocument(item.getKey(), fileInfo));
            }
        }

        // The quote set ties the scans to the deal's quote number and the insurer's phone value.
        final QuoteSet quoteSet = new QuoteSet(
                state.deal.getQuoteNumber(),
                state.insuranceData.getInsurer().getPhone().getValue(),
                listScanDocument.toArray(new QuoteSet.ScanDocument[listScanDocument.size()])
        );

        apiGateway.loadDocument(authService.getAccessToken(), quoteSet);

        // Only loaded documents clear the deal's scan-needs flag. Setting uploadedPhoto lets
        // _updateDeal continue past NeedScansException.
        state.deal.removeScanNeeds();
        state.documentsForCheck.clear();
        state.uploadedPhoto = true;
        saveState();
    }

    private void _sendCode() throws Exception {
        checkConnection();

        authService.smsCode(state.simpleData.getPartialContact().getPhone());

        saveState();
    }

    private void _setCode(@NotNull String code) throws Exception {
        checkConnection();

        authService.signUp(code);

        saveState();
    }

    /**
     * Does nothing before pre-pricing. Otherwise the stored rate is dropped when the new data is
     * null or differs in more than its details, so getSimpleRate fails until pre-pricing runs
     * again.
     */
    private void _updateSimpleData(@Nullable SimpleData newSimpleData) throws Exception {
        if (state.simpleData != null && (newSimpleData == null || !state.simpleData.equalsExceptDetails(newSimpleData))) {
            state.insuranceRate = null;

            saveState();
        }
    }

    private void _updateInsuranceData(@Nullable InsuranceData newInsuranceData) throws Exception {
        // Any change or null forces a fresh user-type check on the next pricing; the stored
        // insuranceData itself is kept.
        if (state.insuranceData != null && (newInsuranceData == null || !state.insuranceData.equals(newInsuranceData))) {
            state.isCorrectUserType = null;

            saveState();
        }

        // a changed VIN requires a new diagnostic card check
        if (newInsuranceData != null && state.newInsuranceData != null &&
                !newInsuranceData.getVehicleDocument().getVin().equals(state.newInsuranceData.getVehicleDocument().getVin())) {

            checkNeedDiagnosticCard(newInsuranceData.getVehicleDocument(), newInsuranceData.getConditions().getEffectiveDate());
        }

        // Tracks the latest draft separately from insuranceData, which holds only priced data.
        state.newInsuranceData = newInsuranceData;
    }

    /**
     * Clears the server-side ids of the deal, the insurer and owner with their two addresses, and
     * listed drivers, so the next submission creates new records.
     */
    private void resetIds() {
        if (state.deal != null) {
            state.deal.reset();
        }

        if (state.insuranceData != null) {
            Insurer insurer = state.insuranceData.getInsurer();
            insurer.setId(null);
            insurer.getRegisteredAddress().setId(null);
            insurer.getHomeAddress().setId(null);

            Contact owner = state.insuranceData.getOwner();
            owner.setId(null);
            owner.getRegisteredAddress().setId(null);
            owner.getHomeAddress().setId(null);

            Drivers drivers = state.insuranceData.getDrivers();

            // Driver ids are cleared only for a named-driver list, not when the multiple flag is
            // set.
            if (!drivers.isMultiple()) {
                for (Driver driver : drivers.getDrivers()) {
                    driver.setId(null);
                }
            }
        }


    }

    private void updateVehicleDetailsIfNeeded(@NotNull Vehicle vehicle, @NotNull City city) throws Exception {
        // Details are fetched once per Vehicle; an initialized vehicle is left as it is. The
        // region comes from the city's region KLADR code.
        if (!vehicle.isDetailsInitialized()) {
            VehicleDetails details = apiGateway.queryVehicleDetails(
                    vehicle.getModelId(),
                    vehicle.getYear(),
                    vehicle.getCaseAndDoorsId(),
                    vehicle.getEngineId(),
                    vehicle.getKppId(),
                    CommonUtils.getRegionFromKladr(city.getRegionKladr()));
            vehicle.setDetails(details);
        }
    }

    @NotNull
    private QuoteSet.ScanDocument createScanDocument(@NotNull Scan scan, @NotNull FileInfo fileInfo) {
        // Only driver licences carry a series number; every other type sends null.
        String seriesNumber = null;
        final String documentType;
        switch (scan.getType()) {
            case PASSPORT:
                documentType = "Passport";
                break;

            case DRIVER_LICENCE:
                documentType = "DrivingLicense";
                seriesNumber = getSeriesNumberDriverLicense(scan.getSubjectNumber());
                break;

            case DOCUMENTS_CAR:
                // The car document type follows the priced vehicle document: PTS for PTS, STS for
                // every other type.
                documentType = (VehicleDocument.TypeDocument.PTS == getVehicleDocumentType())
                        ? "PTS" : "STS";
                break;

            case TECH_CARD:
                documentType = "TechCard";
                break;

            default:
                throw new IllegalArgumentException("Scan documentType is not found");
        }

        final long id = fileInfo.getId();
        final String extension = fileInfo.getExtension();

        return new QuoteSet.ScanDocument(documentType, seriesNumber, id, extension);
    }

    private boolean checkCorrectUserType() throws Exception {
        // Needs all three of pre-pricing data, rate and priced data; otherwise throws
        // IllegalStateException.
        if (state.simpleData != null && state.insuranceRate != null && state.insuranceData != null) {
            return CLIENT_TYPE_DEFAULT.equals(apiGateway.checkUserType(state.insuranceData, state.simpleData.getVehicle(), state.insuranceRate));
        } else {
            throw generateStateException();
        }
    }

    @NotNull
    private String generateThirdPartyLink() {
        // Any gateway failure falls back to SravniRuCalcInfo.getDefaultLink, so
        // IncorrectUserTypeException always gets a link.
        try {
            return apiGateway.createSravniRuCalculation(state.insuranceData, state.simpleData.getVehicle()).getLink();
        } catch (Exception e) {
            return SravniRuCalcInfo.getDefaultLink();
        }
    }

    @NotNull
    private String getSeriesNumberDriverLicense(int subjectNumber){
        // Same driver lookup as getFioDriverLicense; an unknown subject number throws
        // IllegalStateException.
        Driver driver = state.insuranceData.getDrivers().getDriver(subjectNumber);
        if (driver != null) {
            return driver.getDriverLicense().getSeriesNumber();
        } else {
            throw generateStateException();
        }
    }

    @Override
    @NotNull
    public List<Scan> getNeedPhotosDocuments() {
        // Returns the live list from state, which checkNeedScanDocs, the upload step and the
        // resets clear and refill.
        return state.documentsForCheck;
    }

    private void checkNeedScanDocs() {
        // With no scan need the list is emptied; this is the case once _uploadScanDocuments has
        // called removeScanNeeds on the deal.
        if (!state.deal.isNeedScan()) {
            state.documentsForCheck.clear();
            return;
        }

        state.documentsForCheck.clear();
        // Vehicle documents and the diagnostic card use subject -1, and the insurer passport uses
        // 1. For example, one named driver and a filled diagnostic card number give four scans.
        state.documentsForCheck.add(new Scan(-1, Scan.Type.DOCUMENTS_CAR));//scan транспортного средства

        state.documentsForCheck.add(new Scan(1, Scan.Type.PASSPORT));//scan страхователя
        Drivers drivers = state.insuranceData.getDrivers();
        // Licences are requested only for a named-driver list that is not null.
        if (!drivers.isMultiple() && drivers.getDrivers() != null) {  // scan водителей
            for (Driver driver : drivers.getDrivers()) {
                state.documentsForCheck.add(new Scan(driver.getSubjectNumber(), Scan.Type.DRIVER_LICENCE));
            }
        }

        InsuranceConditions conditions = state.insuranceData.getConditions(); //scan диагностики
        if (!StringUtils.isEmpty(conditions.getNumberDC())) {
            state.documentsForCheck.add(new Scan(-1, Scan.Type.TECH_CARD));
        }
    }

    private void checkConnection() {
        // Every network step calls this first, so offline calls fail fast with
        // NotConnectedException before touching state.
        if (!connectivityChecker.isConnectionAvailable()) {
            throw new NotConnectedException();
        }
    }

    private void checkSimpleData() {
        // The four checks below throw IllegalStateException from Preconditions.checkState when
        // their step's result is still null.
        Preconditions.checkState(state.simpleData != null, "You can't call this method, because You have not completed the calculation of the amount of insurance");
    }

    private void checkRate() {
        Preconditions.checkState(state.insuranceRate != null, "You can't call this method, because You have not completed the calculation of the amount of insurance");
    }

    private void checkInsuranceData() {
        Preconditions.checkState(state.insuranceData != null, "You can't call this method, because You have not completed the calculation of the amount of insurance");
    }

    private void checkDealData() {
        Preconditions.checkState(state.deal != null, "you cannot call this method because you have not made a deal");
    }

    private IllegalStateException generateStateException() {
        return new IllegalStateException("Necessary to pass the previous stage of the process");
    }

    private void saveState() throws Exception {
        // Goes through getState so the current auth state is saved with the process data.
        restorationManager.saveStateProcess(getState());
    }

    /**
     * UNKNOWN also marks a check that is in progress or failed, which makes _pricing run it again.
     */
    private enum DiagnosticCardState {
        UNKNOWN, NEED, NOT_NEED
    }

    /**
     * Holds everything the process needs to resume and is saved whole through RestorationManager.
     * Fields not marked as restoring still travel in this object but carry no such mark.
     */
    private static class StateImpl implements State<BuyingProcessImpl> {

        private AuthService.State authState; // restoring

        // data from previous step
        private SimpleData simpleData; // restoring

        // data from pre pricing step
        private InsuranceRate insuranceRate; // restoring

        // data from pricing step
        private InsuranceData insuranceData; // restoring

        private InsuranceData newInsuranceData;

        // data from deal step
        private Deal deal; // restoring

        // casco step
        private CascoData cascoData; // restoring

        private Boolean isCorrectUserType; // restoring

        /**
         * Set only by a successful scan upload; _pricing and resetOsago set it back to false.
         */
        private boolean uploadedPhoto = false;
        /**
         * Tells _updateDeal to re-send an existing deal after repricing or a reset.
         */
        private boolean needUpdateDeal = false;
        private DiagnosticCardState dcState = DiagnosticCardState.UNKNOWN;

        /**
         * Final and only cleared or refilled, so a list obtained from getNeedPhotosDocuments stays
         * current for as long as this state object is active.
         */
        private final List<Scan> documentsForCheck = new ArrayList<>();

        @Override
        public void restore(@NotNull BuyingProcessImpl buyingProcess) {
            // Auth is restored first, then this object replaces the process state wholesale.
            if (authState != null) {
                buyingProcess.authService.restore(authState);
            }

            buyingProcess.state = this;
        }
    }
}
