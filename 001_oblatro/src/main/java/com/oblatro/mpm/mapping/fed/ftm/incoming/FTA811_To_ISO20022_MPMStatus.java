/*
 * Supplies the inherited incoming mapping with the ordered list of sub-message mappers used to
 * turn an FTA811 message into an MPM status. Every mapper is built around the same inherited
 * pacsMessageAdapter, so they all work on one shared adapter.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming;

import com.oblatro.mpm.mapping.fed.ftm.AbstractIncomingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.IncomingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.AmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryRejectMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.DefaultValuesMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ErrorMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.InputMessageAccountabilityDataMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OriginatorRejectMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OutputMessageAccountabilityDataMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ReceiptTimestampMapper;

import java.util.ArrayList;
import java.util.List;

public class FTA811_To_ISO20022_MPMStatus extends AbstractIncomingFedMapping
{
  /**
   * <b>Description:</b>This method builds the list of incoming FED message sub-mappers
   * and returns it.<br>
   * @return A list of all necessary mappers
   */
  @Override
  public List<IncomingFtmSubMessageMapper> getMappers()
  {
    // A new list and new mapper instances are created on each call, so no mapper state carries
    // over between calls.
    List<IncomingFtmSubMessageMapper> mappers = new ArrayList<>();

    // The list keeps insertion order, so anything that iterates it meets the disposition mapper
    // first and DefaultValuesMapper last.
    mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
    mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
    mappers.add(new OutputMessageAccountabilityDataMapper(pacsMessageAdapter));
    mappers.add(new InputMessageAccountabilityDataMapper(pacsMessageAdapter));
    mappers.add(new AmountMapper(pacsMessageAdapter));
    mappers.add(new BeneficiaryRejectMapper(pacsMessageAdapter));
    mappers.add(new OriginatorRejectMapper(pacsMessageAdapter));
    mappers.add(new ErrorMapper(pacsMessageAdapter));
    mappers.add(new DefaultValuesMapper(pacsMessageAdapter));

    return mappers;
  }
}
