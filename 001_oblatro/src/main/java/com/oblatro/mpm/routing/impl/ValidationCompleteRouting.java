package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/*
 * Done on exit from ValidationAndDuplicateCheck
 * 
 * Checks whether it is a DD or not, if it is a DD it is routed to WarehouseInCSM 
 * for STEP2 and FED since there cannot be future dated DD.
 * 
 * Other cases check whether the message is future dated: future dated messages
 * go to WarehouseInCSM, the rest to the account check node.
 */
public class ValidationCompleteRouting extends AbstractRouting implements Routing {
    private String warehouseInCSMNode;
    private String incomingAccountCheckNode;
    private static final Logger logger = Logger.getLogger(ValidationCompleteRouting.class);

    /**
     * Default Constructor
     */
    public ValidationCompleteRouting() {
        this.warehouseInCSMNode = "WarehouseInCSM";
        this.incomingAccountCheckNode = "AccountCheck";
    }
    
    /**
     * Passing in the node names
     * @param warehouseInCSMNode
     * @param accountCheckNode
     */
    public ValidationCompleteRouting(String warehouseInCSMNode, String accountCheckNode) {
        this.warehouseInCSMNode = warehouseInCSMNode;
        this.incomingAccountCheckNode = accountCheckNode;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
     */
    public void route(Message sourceMsg, Router router, ScriptContext context)
            throws MeridianException {
       
        try {
            // Any exception from here on, including a null network field, routes the message to
            // the warehouse.
            boolean isDebit = CommonCSMUtil.isDirectDebit(sourceMsg);
            
            if (isDebit) {
                String network = sourceMsg.getString(Fields.NETWORK.getName());
                // Direct debits on STEP2 or FED skip the future-date check and always go to the
                // warehouse.
                if (network.equalsIgnoreCase(CSMNetwork.STEP2.getName())
                        || network.equalsIgnoreCase(CSMNetwork.FED.getName())) {
                    router.routeTo(warehouseInCSMNode);
                    return;
                }
            }
            
            // The service is looked up per call from the application context, not cached.
            PaymentManagerCommonService paymentManagerCommonService = AppContextManager
            .getBean(PaymentManagerCommonService.class);

            if (paymentManagerCommonService.isFutureDated(sourceMsg)) {
                router.routeTo(warehouseInCSMNode);
            } else {
                router.routeTo(incomingAccountCheckNode);
            }
        } catch (Exception e) {
            logger.error("Exception occured calling PaymentManagerCommon.isFutureDated() method "
                            + e);
            // A failure sends the message to the warehouse, never to the account check, so a
            // faulty lookup cannot trigger an early check.
            router.routeTo(warehouseInCSMNode);
        }

    }

}
